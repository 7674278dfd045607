package gr.pelnovan.learnenglish;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import gr.pelnovan.learnenglish.drawandmatch.Drawing;

/**
 * Draw and match: five words stand on the left and their synonyms, shuffled, on the right. The
 * Drawing view over them asks checkInBounds whether each line joins a word to its synonym.
 */
public class SynonymsActivity extends Activity implements View.OnClickListener {
	/**
	 * Each row is a word and its synonym. A game takes five rows at random.
	 */
	static final String[][] PAIRS = { { "big", "large" }, { "small", "little" }, { "happy", "glad" },
			{ "fast", "quick" }, { "begin", "start" }, { "end", "finish" }, { "shut", "close" },
			{ "talk", "speak" }, { "look", "see" }, { "rich", "wealthy" }, { "angry", "mad" },
			{ "easy", "simple" } };

	/**
	 * How many pairs the player has joined in this game. Drawing raises it.
	 */
	public static int found = 0;

	private static SynonymsActivity current;
	/**
	 * The five rows of PAIRS in play, in the order of the left column.
	 */
	private static List<String[]> game = new ArrayList<String[]>();
	/**
	 * synonymOf[j] is the index of the left word whose synonym stands at place j of the right
	 * column.
	 */
	private static List<Integer> synonymOf = new ArrayList<Integer>();
	private static boolean[] joined = new boolean[5];
	private static Rect[] wordRects = new Rect[5];
	private static Rect[] synonymRects = new Rect[5];

	private Drawing drawing;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.synonyms);
		current = this;
		drawing = (Drawing) findViewById(R.id.drawing);
		findViewById(R.id.buttonPlayAgain).setOnClickListener(this);
		newGame();
	}

	public void onClick(View v) {
		newGame();
	}

	/**
	 * Picks five pairs, fills both columns and clears the drawing and the count.
	 */
	void newGame() {
		List<String[]> pairs = new ArrayList<String[]>();
		Collections.addAll(pairs, PAIRS);
		Collections.shuffle(pairs);
		game = pairs.subList(0, 5);
		synonymOf.clear();
		for (int i = 0; i < 5; i++) {
			synonymOf.add(i);
		}
		Collections.shuffle(synonymOf);

		ViewGroup words = (ViewGroup) findViewById(R.id.columnWords);
		ViewGroup synonyms = (ViewGroup) findViewById(R.id.columnSynonyms);
		for (int i = 0; i < 5; i++) {
			((TextView) words.getChildAt(i)).setText(game.get(i)[0]);
			((TextView) synonyms.getChildAt(i)).setText(game.get(synonymOf.get(i))[1]);
			joined[i] = false;
		}
		found = 0;
		initialize();
		drawing.clearDrawing();
	}

	/**
	 * Finds where each word stands in the drawing's coordinates, which are known only after
	 * layout. Drawing calls it at the start of every stroke.
	 */
	public static void initialize() {
		ViewGroup words = (ViewGroup) current.findViewById(R.id.columnWords);
		ViewGroup synonyms = (ViewGroup) current.findViewById(R.id.columnSynonyms);
		int[] origin = new int[2];
		current.drawing.getLocationInWindow(origin);
		for (int i = 0; i < 5; i++) {
			wordRects[i] = rectOf(words.getChildAt(i), origin);
			synonymRects[i] = rectOf(synonyms.getChildAt(i), origin);
		}
	}

	private static Rect rectOf(View view, int[] origin) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		int left = at[0] - origin[0], top = at[1] - origin[1];
		return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
	}

	/**
	 * True when the line runs from a word to its synonym, either way, and that pair was not joined
	 * before; the pair then counts as joined.
	 */
	public static boolean checkInBounds(float startX, float startY, float endX, float endY) {
		int word = indexAt(wordRects, startX, startY);
		int synonym = indexAt(synonymRects, endX, endY);
		if (word < 0 || synonym < 0) {
			word = indexAt(wordRects, endX, endY);
			synonym = indexAt(synonymRects, startX, startY);
		}
		if (word < 0 || synonym < 0 || synonymOf.get(synonym) != word || joined[word]) {
			return false;
		}
		joined[word] = true;
		return true;
	}

	private static int indexAt(Rect[] rects, float x, float y) {
		for (int i = 0; i < rects.length; i++) {
			if (rects[i] != null && rects[i].contains((int) x, (int) y)) {
				return i;
			}
		}
		return -1;
	}

	public static void showToast() {
		Toast.makeText(current.getApplicationContext(), R.string.well_done, Toast.LENGTH_LONG).show();
	}
}
