/*
 * Shows the menu of exercises and routes each tap through the parallel BUTTONS and SCREENS arrays
 * to start the matching activity. onCreate wires every button to onClick and binds the sound
 * checkbox to the int "mute" in a private preferences file, saving it the moment the box changes.
 * onResume rebuilds the total line from the two static counters, so answers scored while an
 * exercise was on top show as soon as the launcher returns.
 */
package gr.pelnovan.learnenglish;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * The launcher: one button per exercise, the running total of answers and the sound setting that
 * every exercise reads from its preferences.
 */
public class LearnEnglishActivity extends Activity implements View.OnClickListener {
	/**
	 * LearnEnglishActivityTest reads the same file name as a literal, so changing it here means
	 * changing it there too.
	 */
	String PREFS_NAME = "learnenglishPrefsFile";
	/**
	 * Raised by every exercise as it scores an answer.
	 */
	public static int total_answers = 0;
	/**
	 * Right answers among total_answers, shown first in the total line; as a static it outlives
	 * any single launcher instance.
	 */
	public static int totalcorrectanswers = 0;

	/**
	 * BUTTONS[i] starts SCREENS[i].
	 */
	static final int[] BUTTONS = { R.id.buttonDictation2, R.id.buttonDictation3, R.id.buttonDictation4,
			R.id.buttonDictation5, R.id.buttonDictation7, R.id.buttonDictation8, R.id.buttonGrammarAdjs,
			R.id.buttonGrammarNoun, R.id.buttonGrammarVerb, R.id.buttonQuiz, R.id.buttonWhatsTheTime,
			R.id.buttonRabitTale, R.id.buttonSynonyms };
	/**
	 * Must keep the length and order of BUTTONS, since onClick pairs them only by index: adding to
	 * one array alone shifts every later pairing.
	 */
	static final Class<?>[] SCREENS = { Dictation2.class, Dictation3.class, Dictation4.class,
			Dictation5.class, Dictation7.class, Dictation8.class, GrammarAdjs.class, GrammarNoun.class,
			GrammarVerb.class, Quiz.class, WhatsTheTime.class, RabitTale.class, SynonymsActivity.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Each id must be in R.layout.main; otherwise findViewById returns null and
		// setOnClickListener throws.
		for (int id : BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}

		// 1 (the default) plays sounds; 0 makes a right answer vibrate instead.
		final SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		CheckBox sound = (CheckBox) findViewById(R.id.checkBoxSound);
		// A missing key reads as 1, so before any change the box shows ticked.
		sound.setChecked(settings.getInt("mute", 1) == 1);
		sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit stores the value synchronously; ticked saves 1, unticked saves 0.
				settings.edit().putInt("mute", isChecked ? 1 : 0).commit();
			}
		});
	}

	@Override
	protected void onResume() {
		// Runs on first show and on every return from an exercise; the test expects "Total Score:
		// 1/2" after one right and one wrong answer.
		super.onResume();
		((TextView) findViewById(R.id.textViewTotal)).setText(getString(R.string.total) + " "
				+ getString(R.string.highscore) + " " + totalcorrectanswers + "/" + total_answers);
	}

	public void onClick(View v) {
		// Scans all of BUTTONS without stopping at a match, and a view whose id is not listed
		// starts nothing.
		for (int i = 0; i < BUTTONS.length; i++) {
			if (v.getId() == BUTTONS[i]) {
				startActivity(new Intent(this, SCREENS[i]));
			}
		}
	}
}
