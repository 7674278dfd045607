package gr.pelnovan.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Lines drawn with the finger on the real screen: only a line from a word to its synonym counts
 * and stays drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SynonymsActivityTest {
	private static final int RED = 0xFFFF0000;

	SynonymsActivity screen;
	View drawing;

	/** Where the word at place i of a column stands, in the drawing's coordinates. */
	int[] centre(int column, int i) {
		View word = ((ViewGroup) screen.findViewById(column)).getChildAt(i);
		int[] at = new int[2], origin = new int[2];
		word.getLocationInWindow(at);
		drawing.getLocationInWindow(origin);
		return new int[] { at[0] - origin[0] + word.getWidth() / 2, at[1] - origin[1] + word.getHeight() / 2 };
	}

	/** Place in the right column of the synonym of the left word at place i. */
	int synonymOf(int i) {
		String word = ((TextView) ((ViewGroup) screen.findViewById(R.id.columnWords)).getChildAt(i)).getText().toString();
		ViewGroup synonyms = screen.findViewById(R.id.columnSynonyms);
		for (String[] pair : SynonymsActivity.PAIRS) {
			for (int j = 0; j < 5; j++) {
				if (pair[0].equals(word) && pair[1].equals(((TextView) synonyms.getChildAt(j)).getText().toString())) {
					return j;
				}
			}
		}
		throw new AssertionError(word);
	}

	/** Draws a line with the finger and returns the colour of its middle once the finger is up. */
	int line(int[] from, int[] to) {
		touch(MotionEvent.ACTION_DOWN, from);
		touch(MotionEvent.ACTION_MOVE, new int[] { (from[0] + to[0]) / 2, (from[1] + to[1]) / 2 });
		touch(MotionEvent.ACTION_MOVE, to);
		touch(MotionEvent.ACTION_UP, to);
		return colourAt((from[0] + to[0]) / 2, (from[1] + to[1]) / 2);
	}

	int colourAt(int x, int y) {
		Bitmap picture = Bitmap.createBitmap(drawing.getWidth(), drawing.getHeight(), Bitmap.Config.ARGB_8888);
		drawing.draw(new Canvas(picture));
		return picture.getPixel(x, y);
	}

	void touch(int action, int[] at) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, at[0], at[1], 0);
		drawing.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void linesBetweenSynonymsCountAndStay() {
		screen = Robolectric.buildActivity(SynonymsActivity.class).setup().get();
		drawing = screen.findViewById(R.id.drawing);
		int words = R.id.columnWords, synonyms = R.id.columnSynonyms;

		assertNotEquals(RED, line(centre(words, 0), centre(synonyms, (synonymOf(0) + 1) % 5)));
		assertNotEquals(RED, line(centre(words, 0), centre(words, 1)));
		assertEquals(0, SynonymsActivity.found);

		int[] from = centre(words, 0), to = centre(synonyms, synonymOf(0));
		assertEquals(RED, line(from, to));
		assertEquals(1, SynonymsActivity.found);
		// The same pair again does not count, even drawn the other way.
		line(centre(synonyms, synonymOf(0)), centre(words, 0));
		assertEquals(1, SynonymsActivity.found);

		for (int i = 1; i < 5; i++) {
			assertEquals(RED, line(centre(synonyms, synonymOf(i)), centre(words, i)));
		}
		assertEquals(5, SynonymsActivity.found);
		assertEquals(screen.getString(R.string.well_done), ShadowToast.getTextOfLatestToast());
		line(centre(words, 0), centre(synonyms, synonymOf(0)));
		assertEquals(1, ShadowToast.shownToastCount());

		screen.findViewById(R.id.buttonPlayAgain).performClick();
		assertEquals(0, SynonymsActivity.found);
		assertNotEquals(RED, colourAt((from[0] + to[0]) / 2, (from[1] + to[1]) / 2));
		assertEquals(RED, line(centre(words, 0), centre(synonyms, synonymOf(0))));
		assertEquals(1, SynonymsActivity.found);
	}
}
