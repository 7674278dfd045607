/*
 * Checks the launcher against the screens it serves: every button starts the right activity, the
 * total line shows the static counters after returning from an exercise, and the stored "mute"
 * value picks sound or vibration for a right answer. @Before zeroes both counters, so the 0/0 and
 * 1/2 checks hold whatever ran before.
 */
package gr.pelnovan.learnenglish;

import static gr.pelnovan.learnenglish.ExercisesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LearnEnglishActivityTest {

	@Before
	public void phone() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(250, 0));
		LearnEnglishActivity.total_answers = 0;
		LearnEnglishActivity.totalcorrectanswers = 0;
	}

	@Test
	public void theLauncherOpensEveryScreen() {
		Context app = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage reads the manifest's launcher entry, so this checks that the
		// manifest names LearnEnglishActivity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LearnEnglishActivity.class.getName(), launch.getComponent().getClassName());
		LearnEnglishActivity main = Robolectric.buildActivity(LearnEnglishActivity.class, launch).setup().get();
		// Its own copy of the button-to-screen pairing, so a change to BUTTONS or SCREENS that
		// breaks a pair fails here.
		Object[][] buttons = { { R.id.buttonDictation2, Dictation2.class }, { R.id.buttonDictation3, Dictation3.class },
				{ R.id.buttonDictation4, Dictation4.class }, { R.id.buttonDictation5, Dictation5.class },
				{ R.id.buttonDictation7, Dictation7.class }, { R.id.buttonDictation8, Dictation8.class },
				{ R.id.buttonGrammarAdjs, GrammarAdjs.class }, { R.id.buttonGrammarNoun, GrammarNoun.class },
				{ R.id.buttonGrammarVerb, GrammarVerb.class }, { R.id.buttonQuiz, Quiz.class },
				{ R.id.buttonWhatsTheTime, WhatsTheTime.class }, { R.id.buttonRabitTale, RabitTale.class },
				{ R.id.buttonSynonyms, SynonymsActivity.class } };
		for (Object[] button : buttons) {
			main.findViewById((Integer) button[0]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent its own click started.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) button[1]).getName(), started.getComponent().getClassName());
			// The manifest registers it, so it opens.
			Robolectric.buildActivity((Class<? extends android.app.Activity>) button[1], started).setup();
		}
	}

	@Test
	public void theTotalIsShownOnReturn() {
		ActivityController<LearnEnglishActivity> main = Robolectric.buildActivity(LearnEnglishActivity.class).setup();
		assertEquals("Total Score: 0/0", text(main.get(), R.id.textViewTotal));
		// Pause and stop put the launcher behind the exercise; the later restart and resume replay
		// the return that runs onResume.
		main.pause().stop();
		Dictation3 exercise = ExercisesTest.open(Dictation3.class);
		ExercisesTest.tapRight(exercise, exercise.correctanswer, "της", R.id.textViewDict3_2, "της ώρας");
		ExercisesTest.tapWrong(exercise, ExercisesTest.other(exercise.correctanswer, R.id.textViewDict3_3, R.id.textViewDict3_4));
		main.restart().resume();
		// The exercise's right and wrong taps raised the shared counters, and onResume picked them
		// up.
		assertEquals("Total Score: 1/2", text(main.get(), R.id.textViewTotal));
	}

	@Test
	public void soundOffSavesMuteAndARightAnswerVibrates() {
		Context app = RuntimeEnvironment.getApplication();
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// Sound is on until a setting is saved: a right answer plays.
		Dictation4 loud = ExercisesTest.open(Dictation4.class);
		loud.findViewById(loud.correctanswer).performClick();
		// With no saved setting the exercise made a MediaPlayer that is playing, and the vibrator
		// stays idle.
		assertTrue(loud.mediaPlayer.isPlaying());
		assertFalse(shadowOf(vibrator).isVibrating());

		LearnEnglishActivity main = Robolectric.buildActivity(LearnEnglishActivity.class).setup().get();
		CheckBox sound = main.findViewById(R.id.checkBoxSound);
		assertTrue(sound.isChecked());
		// The click unticks the box, which fires the change listener and commits 0.
		sound.performClick();
		assertEquals(0, app.getSharedPreferences("learnenglishPrefsFile", 0).getInt("mute", 1));
		// A new launcher instance reads the stored 0 back and shows the box unticked.
		CheckBox shown = Robolectric.buildActivity(LearnEnglishActivity.class).setup().get().findViewById(R.id.checkBoxSound);
		assertFalse(shown.isChecked());

		Dictation4 quiet = ExercisesTest.open(Dictation4.class);
		quiet.findViewById(quiet.correctanswer).performClick();
		// With mute at 0 the right answer makes no MediaPlayer and vibrates for 100 ms instead.
		assertNull(quiet.mediaPlayer);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
	}
}
