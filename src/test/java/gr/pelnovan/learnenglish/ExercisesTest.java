/*
 * Drives the exercise screens under Robolectric and checks their score line, sentence text, toasts
 * and dialogs after taps. Each test opens a screen with open, reads the right choice's id and its
 * round data straight from the activity's fields, then calls tapRight before tapWrong, because
 * tapWrong expects the score one right answer leaves. waitFor advances the main looper's clock so
 * the round timer fires without real waiting. The last tests cover a double tap, the wrap after
 * the last round, a round number out of range and a round that cannot be built.
 */
package gr.pelnovan.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;

import java.io.InputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Each exercise played through its own code: the right choice scores, completes the sentence and
 * moves on after 1 s; a wrong one counts and shows "again"; the help picture explains the rule.
 */
@RunWith(RobolectricTestRunner.class)
public class ExercisesTest {

	@Before
	public void phone() {
		// Gives every sound a 250 ms length; without a provider MediaPlayer.create cannot prepare
		// the sound that a right answer plays.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(250, 0));
	}

	static <T extends Activity> T open(Class<T> screen) {
		// setup runs create, start, postCreate, resume and visible, so the first round is already
		// on screen when the test reads it.
		return Robolectric.buildActivity(screen).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void waitFor(long millis) {
		// Advances the main looper's clock by millis and runs every task due by then; 1100 clears
		// the 1 s round timer with 100 ms to spare.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Taps the choice at id, which must show word: the score reads 1/1 and, where the screen has
	 * one, the sentence is shown complete until the 1 s timer moves on.
	 */
	static void tapRight(Activity a, int id, String word, int sentence, String complete) {
		// Trimmed on both sides so spaces around a choice's label do not matter.
		assertEquals(word.trim(), text(a, id).trim());
		a.findViewById(id).performClick();
		// 1/1 holds only if this is the first scored tap on a freshly opened screen, since each
		// screen keeps its own score line.
		assertEquals(a.getString(R.string.highscore) + " 1/1", text(a, R.id.textViewScore));
		// 0 means the screen has no sentence view to check; the grammar and clock tests pass 0 and
		// null.
		if (sentence != 0) {
			assertEquals(complete, text(a, sentence));
		}
		// Lets the round timer fire, so the caller sees the next round.
		waitFor(1100);
	}

	/** After one right answer: a wrong tap counts, shows the "again" toast and stays on the round. */
	static void tapWrong(Activity a, int id) {
		a.findViewById(id).performClick();
		// 1/2 is the right answer from the earlier tapRight plus this wrong one: the total rises,
		// the right count does not.
		assertEquals(a.getString(R.string.highscore) + " 1/2", text(a, R.id.textViewScore));
		// The toast carries its own view, so its text is read from that view's R.id.text child.
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
		assertEquals(a.getString(R.string.again), toast.getText().toString());
	}

	static void help(Activity a, int explanation) {
		// imageView2 is the help picture; the latest alert dialog's message must equal the given
		// explanation string.
		a.findViewById(R.id.imageView2).performClick();
		assertEquals(a.getString(explanation), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Returns the first choice that differs from id, i.e. a wrong one: other(B, A, B) gives A,
	 * while other(A, A) finds none and throws.
	 */
	static int other(int id, int... choices) {
		for (int choice : choices) {
			if (choice != id) {
				return choice;
			}
		}
		throw new AssertionError();
	}

	@Test
	public void dictation2PicksTheArticle() {
		Dictation2 a = open(Dictation2.class);
		assertEquals(" _ blue car is mine.", text(a, R.id.textViewDict2_2));
		// The article at the start of a sentence is filled in capitalised: "the" makes " _ blue
		// car is mine." into "The blue car is mine.".
		tapRight(a, a.correctanswer, "the", R.id.textViewDict2_2, "The blue car is mine.");
		assertEquals("John is _ doctor.", text(a, R.id.textViewDict2_2));
		tapWrong(a, other(a.correctanswer, R.id.textViewDict2_3, R.id.textViewDict2_4));
		// Still 1 after the wrong tap: a wrong answer keeps the current round.
		assertEquals(1, a.roundOfPlay);
		help(a, R.string.a_the_exp);
	}

	@Test
	public void dictation3PicksTheGreekArticle() {
		Dictation3 a = open(Dictation3.class);
		tapRight(a, a.correctanswer, "της", R.id.textViewDict3_2, "της ώρας");
		assertEquals(a.al.get(1), text(a, R.id.textViewDict3_2));
		tapWrong(a, other(a.correctanswer, R.id.textViewDict3_3, R.id.textViewDict3_4));
	}

	@Test
	public void dictation4PicksThePronoun() {
		Dictation4 a = open(Dictation4.class);
		tapRight(a, a.correctanswer, "he", R.id.textViewDict4_2, a.alCorrect.get(0));
		assertEquals(a.al.get(1), text(a, R.id.textViewDict4_2));
		tapWrong(a, other(a.correctanswer, R.id.textViewDict4_3, R.id.textViewDict4_4, R.id.textViewDict4_5));
	}

	@Test
	public void dictation5PicksIsOrAre() {
		Dictation5 a = open(Dictation5.class);
		assertEquals(a.getString(R.string.dictation5title), text(a, R.id.textViewDict2_1));
		tapRight(a, a.correctanswer, "is", R.id.textViewDict2_2, "Here is a present for you.");
		assertEquals(a.al.get(1), text(a, R.id.textViewDict2_2));
		tapWrong(a, other(a.correctanswer, R.id.textViewDict2_3, R.id.textViewDict2_4));
		help(a, R.string.is_are_exp);
	}

	@Test
	public void dictation7PicksForOrSince() {
		Dictation7 a = open(Dictation7.class);
		assertEquals(a.getString(R.string.dictation7title), text(a, R.id.textViewDict2_1));
		tapRight(a, a.correctanswer, "for", R.id.textViewDict2_2, "I have had this hat for quite a few years.");
		assertEquals(a.al.get(1), text(a, R.id.textViewDict2_2));
		tapWrong(a, other(a.correctanswer, R.id.textViewDict2_3, R.id.textViewDict2_4));
		help(a, R.string.for_since_exp);
	}

	@Test
	public void dictation8PicksThePreposition() {
		Dictation8 a = open(Dictation8.class);
		// A round is a String[] whose [1] is the sentence with the gap, [2] the right word and [0]
		// the completed sentence, as the asserts below use them.
		String[] round = a.al.get(0);
		assertEquals(round[1], text(a, R.id.textViewDict4_2));
		tapRight(a, a.correctanswer, round[2], R.id.textViewDict4_2, round[0]);
		assertEquals(a.al.get(1)[1], text(a, R.id.textViewDict4_2));
		tapWrong(a, other(a.correctanswer, R.id.textViewDict4_3, R.id.textViewDict4_4, R.id.textViewDict4_5));
	}

	@Test
	public void grammarAdjsTapsTheAdjective() {
		GrammarAdjs a = open(GrammarAdjs.class);
		// Grammar screens show fixed word views and complete no sentence, hence 0 and null; in
		// round one the adjective sits at textViewGram2.
		tapRight(a, R.id.textViewGram2, "small", 0, null);
		assertEquals("great", text(a, R.id.textViewGram2).trim());
		tapWrong(a, R.id.textViewGram3);
	}

	@Test
	public void grammarNounTapsTheNoun() {
		GrammarNoun a = open(GrammarNoun.class);
		tapRight(a, R.id.textViewGram1, "Winter", 0, null);
		assertEquals("man", text(a, R.id.textViewGram2).trim());
		// textViewGram1 held the right word in round one but is wrong in round two, where the noun
		// "man" sits at textViewGram2.
		tapWrong(a, R.id.textViewGram1);
	}

	@Test
	public void grammarVerbTapsTheVerb() {
		GrammarVerb a = open(GrammarVerb.class);
		tapRight(a, R.id.textViewGram2, "think", 0, null);
		assertEquals("eat", text(a, R.id.textViewGram2).trim());
		tapWrong(a, R.id.textViewGram1);
	}

	@Test
	public void quizAnswersTheQuestion() {
		Quiz a = open(Quiz.class);
		String[] round = a.al.get(0);
		assertEquals(round[1], text(a, R.id.textViewDict4_2));
		tapRight(a, a.correctanswer, round[2], R.id.textViewDict4_2, round[0]);
		assertEquals(a.al.get(1)[1], text(a, R.id.textViewDict4_2));
		tapWrong(a, other(a.correctanswer, R.id.textViewDict4_3, R.id.textViewDict4_4, R.id.textViewDict4_5));
	}

	@Test
	public void whatsTheTimeMatchesClockAndCaption() {
		WhatsTheTime a = open(WhatsTheTime.class);
		// round[0] is the clock picture's resource id and round[1] the string id of its right
		// caption.
		int[] round = a.al.get(0);
		ImageView clock = a.findViewById(R.id.imageViewclock1);
		assertEquals(round[0], shadowOf(clock.getDrawable()).getCreatedFromResId());
		// The two captions differ, so one choice is right and the other serves as the wrong tap.
		assertNotEquals(text(a, R.id.textViewclock1), text(a, R.id.textViewclock2));
		tapRight(a, a.correctanswer, a.getString(round[1]), 0, null);
		assertEquals(a.al.get(1)[0], shadowOf(clock.getDrawable()).getCreatedFromResId());
		tapWrong(a, other(a.correctanswer, R.id.textViewclock1, R.id.textViewclock2));
	}

	@Test
	public void rabitTaleLoadsTheStory() throws Exception {
		RabitTale a = open(RabitTale.class);
		WebView page = a.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/www/rabbittale.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getBuiltInZoomControls());
		try (InputStream story = a.getAssets().open("www/rabbittale.html")) {
			// Opens the asset itself to show the file the WebView points at exists and holds the
			// story.
			assertTrue(new String(story.readAllBytes(), "UTF-8").contains("rabbit"));
		}
	}

	/** Taps the right choice twice before the next round shows: it counts once, moves on once. */
	static void tapRightTwice(Activity a, int id) {
		// Both taps land before the looper runs, so the second comes while the right answer is
		// still showing; after 1100 ms the score must still read 1/1.
		a.findViewById(id).performClick();
		a.findViewById(id).performClick();
		waitFor(1100);
		assertEquals(a.getString(R.string.highscore) + " 1/1", text(a, R.id.textViewScore));
	}

	@Test
	public void rightChoiceTappedTwiceCountsOnceAndSkipsNoRound() {
		// Each screen has its own score line, so every fresh open expects 1/1 whatever ran before
		// it in this test.
		Dictation2 d2 = open(Dictation2.class);
		tapRightTwice(d2, d2.correctanswer);
		assertEquals(1, d2.roundOfPlay);
		Dictation3 d3 = open(Dictation3.class);
		tapRightTwice(d3, d3.correctanswer);
		assertEquals(1, d3.roundOfPlay);
		Dictation4 d4 = open(Dictation4.class);
		tapRightTwice(d4, d4.correctanswer);
		assertEquals(1, d4.roundOfPlay);
		Dictation5 d5 = open(Dictation5.class);
		tapRightTwice(d5, d5.correctanswer);
		assertEquals(1, d5.roundOfPlay);
		Dictation7 d7 = open(Dictation7.class);
		tapRightTwice(d7, d7.correctanswer);
		assertEquals(1, d7.roundOfPlay);
		Dictation8 d8 = open(Dictation8.class);
		tapRightTwice(d8, d8.correctanswer);
		assertEquals(1, d8.roundOfPlay);
		GrammarAdjs adjs = open(GrammarAdjs.class);
		tapRightTwice(adjs, adjs.correctanswer);
		assertEquals(1, adjs.roundOfPlay);
		GrammarNoun nouns = open(GrammarNoun.class);
		tapRightTwice(nouns, nouns.correctanswer);
		assertEquals(1, nouns.roundOfPlay);
		GrammarVerb verbs = open(GrammarVerb.class);
		tapRightTwice(verbs, verbs.correctanswer);
		assertEquals(1, verbs.roundofplay);
		Quiz quiz = open(Quiz.class);
		tapRightTwice(quiz, quiz.correctanswer);
		assertEquals(1, quiz.roundOfPlay);
		WhatsTheTime clock = open(WhatsTheTime.class);
		tapRightTwice(clock, clock.correctanswer);
		assertEquals(1, clock.roundOfPlay);
	}

	@Test
	public void lastRoundWrapsToTheFirstWithRestart() {
		Dictation3 a = open(Dictation3.class);
		// Setting the counter and building round 11 directly skips eleven rounds of play; the wrap
		// to 0 after it marks 11 as the last round.
		a.roundOfPlay = 11;
		a.makeround(11);
		// alCorrectLetter holds each round's right word and alCorrect its completed sentence.
		tapRight(a, a.correctanswer, a.alCorrectLetter.get(11), R.id.textViewDict3_2, a.alCorrect.get(11));
		assertEquals(0, a.roundOfPlay);
		assertEquals(a.getString(R.string.restart), ShadowToast.getTextOfLatestToast());
		assertEquals(a.al.get(0), text(a, R.id.textViewDict3_2));
	}

	@Test
	public void roundOutOfRangeFallsBackToTheFirst() {
		Dictation2 a = open(Dictation2.class);
		a.roundOfPlay = 26;
		// Round 26 has no data: makeround resets the counter to 0 and shows the first sentence.
		a.makeround(26);
		assertEquals(0, a.roundOfPlay);
		assertEquals(a.al.get(0), text(a, R.id.textViewDict2_2));
	}

	@Test
	public void roundThatCannotBeBuiltClosesWithCrash() {
		GrammarAdjs a = open(GrammarAdjs.class);
		// Round 18 cannot be built on this screen, so makeround shows the crash toast and finishes
		// the activity.
		a.makeround(18);
		assertEquals(a.getString(R.string.crash), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
