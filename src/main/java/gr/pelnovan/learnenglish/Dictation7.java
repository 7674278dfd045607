/*
 * Runs a two-choice quiz of 30 sentences, each with a blank to fill with "for" or "since".
 * onCreate fills three index-aligned lists (sentence with blank, completed sentence, answer word)
 * and calls makeround. makeround shows sentence roundOfPlay, puts the answer and its opposite in
 * random order into two text views, and stores the id of the right view in correctanswer. onClick
 * compares the tapped view's id with correctanswer: a hit shows the completed sentence and
 * schedules the next round through nextRound, while a miss plays a sound and flashes a toast. Both
 * paths update the score through changescore, and each new sound first releases the player held in
 * mediaPlayer.
 */
package gr.pelnovan.learnenglish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

public class Dictation7 extends Activity implements OnClickListener {
	/**
	 * Holds at most one player; both answer paths in onClick stop and release the previous player
	 * before creating another, and onStop releases it and sets it to null.
	 */
	MediaPlayer mediaPlayer;
	/**
	 * One instance is reused for every wrong-answer notice, so the 700 ms timer in onClick can
	 * cancel the same toast it showed.
	 */
	Toast toast;

	String PREFS_NAME = "learnenglishPrefsFile";
	/**
	 * 1 means sounds play. Any other value, read from the shared preferences in onCreate, turns
	 * the right-answer sound into a vibration and silences wrong answers.
	 */
	int mute = 1;
	/**
	 * al, alCorrect and alCorrectLetter are parallel: entry i of each belongs to the same
	 * sentence. An edit to one list must be made at the same index in the other two, and the wrap
	 * limit in onClick assumes 30 entries.
	 */
	ArrayList<String> al = new ArrayList<String>(30);
	ArrayList<String> alCorrect = new ArrayList<String>(30);
	ArrayList<String> alCorrectLetter = new ArrayList<String>(30);
	/**
	 * Index of the sentence on screen, 0 to 29; it is reset to 0 after the last one.
	 */
	int roundOfPlay = 0;
	/**
	 * Resource id of the view holding the right word this round; makeround sets it and onClick
	 * compares it with the tapped view's id.
	 */
	int correctanswer = 0;
	// The timer that shows the next round; null while none is pending.
	CountDownTimer nextRound;
	/**
	 * Per-screen tries and hits shown in the score line; the app-wide totals in
	 * LearnEnglishActivity are raised alongside them.
	 */
	int totalefforts = 0;
	int correctefforts = 0;
	private Vibrator localVibrator;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A pending round would be built on the views that are removed below.
		if (nextRound != null) nextRound.cancel();
		unbindDrawables(findViewById(R.id.RootView));
		System.gc();
	}

	/**
	 * Walks the view tree depth first, detaching each background drawable's callback. A group is
	 * emptied only after all its children have been visited, so the loop's child count stays
	 * stable while it recurses.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Counts one try, plus one hit when result is true, both here and in the static totals of
	 * LearnEnglishActivity. It then rewrites the score line as hits/tries; for example, 3 right
	 * out of 5 taps shows the highscore label followed by 3/5.
	 */
	public void changescore(boolean result) {
		if (result) {
			totalefforts++;
			correctefforts++;
			LearnEnglishActivity.total_answers++;
			LearnEnglishActivity.totalcorrectanswers++;
			((TextView) findViewById(R.id.textViewScore)).setText(getString(R.string.highscore) + " "
					+ correctefforts + "/" + totalefforts);
		} else {
			totalefforts++;
			LearnEnglishActivity.total_answers++;
			((TextView) findViewById(R.id.textViewScore)).setText(getString(R.string.highscore) + " "
					+ correctefforts + "/" + totalefforts);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dictation2);
		// Restore preferences
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Defaults to 1, so sound plays unless the stored preference says otherwise.
		mute = settings.getInt("mute", 1);
		localVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		toast = new Toast(getApplicationContext());

		((TextView) findViewById(R.id.textViewDict2_1)).setText(R.string.dictation7title);
		TextView textView_connecter_1 = (TextView) findViewById(R.id.textViewDict2_3);
		TextView textView_connecter_2 = (TextView) findViewById(R.id.textViewDict2_4);

		// Both answer views and the image route taps to onClick, which tells them apart by view
		// id.
		textView_connecter_1.setOnClickListener(this);
		textView_connecter_2.setOnClickListener(this);
		ImageView question = (ImageView) findViewById(R.id.imageView2);
		question.setOnClickListener(this);

		al.clear();
		// The blank is marked by two underscores. The order here is the order of play, since
		// makeround indexes by roundOfPlay without shuffling.
		al.add("I have had this hat __ quite a few years.");
		al.add("I haven't slept well __ last Monday.");
		al.add("Samuel worked in the garden __ three hours.");
		al.add("They've been in that meeting __ 8:00.");
		al.add("It has been raining __ yesterday afternoon.");
		al.add("He has played tennis __ a long time.");
		al.add("Fred has been here __ less than an hour.");
		al.add("Ken has been studying karate __ five years.");
		al.add("I haven't played chess __ I was a student.");
		al.add("I have been living here __ I was born.");
		al.add("I've been working here __ almost a year.");
		al.add("She's been studying English __ over six years.");
		al.add("I've had a headache __ this morning.");
		al.add("They have been cleaning their house __ hours.");
		al.add("He has been working at that company __ a week.");
		al.add("I played tennis __ two hours.");
		al.add("He's been a policeman __ 1985.");
		al.add("He has been playing the violin __ he was ten years old.");
		al.add("She has been a nurse __ April.");
		al.add("I will be on vacation __ three weeks.");
		al.add("She has known him __ 1979.");
		al.add("They have been in town __ Monday.");
		al.add("They haven't been used __ many years.");
		al.add("I haven't eaten __ hours.");
		al.add("It has been raining __ ages.");
		al.add("India has been independant __ 1947.");
		al.add("We have been waiting __ twenty minutes.");
		al.add("They have been married __ October.");
		al.add("He's been in London __ five days.");
		al.add("They have been in town __ Monday.");

		alCorrect.clear();
		alCorrect.add("I have had this hat for quite a few years.");
		alCorrect.add("I haven't slept well since last Monday.");
		alCorrect.add("Samuel worked in the garden for three hours.");
		alCorrect.add("They've been in that meeting since 8:00.");
		alCorrect.add("It has been raining since yesterday afternoon.");
		alCorrect.add("He has played tennis for a long time.");
		alCorrect.add("Fred has been here for less than an hour.");
		alCorrect.add("Ken has been studying karate for five years.");
		alCorrect.add("I haven't played chess since I was a student.");
		alCorrect.add("I have been living here since I was born.");
		alCorrect.add("I've been working here for almost a year.");
		alCorrect.add("She's been studying English for over six years.");
		alCorrect.add("I've had a headache since this morning.");
		alCorrect.add("They have been cleaning their house for hours.");
		alCorrect.add("He has been working at that company for a week.");
		alCorrect.add("I played tennis for two hours.");
		alCorrect.add("He's been a policeman since 1985.");
		alCorrect.add("He has been playing the violin since he was ten years old.");
		alCorrect.add("She has been a nurse since April.");
		alCorrect.add("I will be on vacation for three weeks.");
		alCorrect.add("She has known him since 1979.");
		alCorrect.add("They have been in town since Monday.");
		alCorrect.add("They haven't been used for many years.");
		alCorrect.add("I haven't eaten for hours.");
		alCorrect.add("It has been raining for ages.");
		alCorrect.add("India has been independant since 1947.");
		alCorrect.add("We have been waiting for twenty minutes.");
		alCorrect.add("They have been married since October.");
		alCorrect.add("He's been in London for five days.");
		alCorrect.add("They have been in town since Monday.");

		// makeround derives the wrong option as "for" when the entry is "since" and as "since"
		// otherwise, so any entry other than these two still gets "since" as its wrong option.
		alCorrectLetter.clear();
		alCorrectLetter.add("for");
		alCorrectLetter.add("since");
		alCorrectLetter.add("for");
		alCorrectLetter.add("since");
		alCorrectLetter.add("since");
		alCorrectLetter.add("for");
		alCorrectLetter.add("for");
		alCorrectLetter.add("for");
		alCorrectLetter.add("since");
		alCorrectLetter.add("since");
		alCorrectLetter.add("for");
		alCorrectLetter.add("for");
		alCorrectLetter.add("since");
		alCorrectLetter.add("for");
		alCorrectLetter.add("for");
		alCorrectLetter.add("for");
		alCorrectLetter.add("since");
		alCorrectLetter.add("since");
		alCorrectLetter.add("since");
		alCorrectLetter.add("for");
		alCorrectLetter.add("since");
		alCorrectLetter.add("since");
		alCorrectLetter.add("for");
		alCorrectLetter.add("for");
		alCorrectLetter.add("for");
		alCorrectLetter.add("since");
		alCorrectLetter.add("for");
		alCorrectLetter.add("since");
		alCorrectLetter.add("for");
		alCorrectLetter.add("since");

		// roundOfPlay is still 0 here, so play starts with the first sentence.
		makeround(roundOfPlay);
	}

	@Override
	public void onClick(View v) {

		// Inflated on every tap, though only the miss branch puts it into the toast.
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_layout,
				(ViewGroup) findViewById(R.id.toast_layout_root));

		ImageView image = (ImageView) layout.findViewById(R.id.imageToast);
		// The image opens a cancelable dialog with the for/since explanation; its OK button does
		// nothing beyond closing it.
		if (v.getId() == R.id.imageView2) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.for_since_exp));
			builder.setCancelable(true);
			builder.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});

			AlertDialog alert11 = builder.create();
			alert11.show();
		} else if (v.getId() == correctanswer) {
			// A second tap before the next round shows is not scored again.
			if (nextRound != null) return;
			// Stops any sound still playing. Before the first sound mediaPlayer is null, and the
			// resulting exception is swallowed here.
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
			} catch (Exception e) {
			}
			((TextView) findViewById(R.id.textViewDict2_2))
					.setText(alCorrect.get(roundOfPlay));
			if (mute == 1) {
				try {
					mediaPlayer = MediaPlayer.create(getApplicationContext(),
							R.raw.applause);
					mediaPlayer.start();
				} catch (Exception e) {
				}
			} else {
				// When muted, a right answer is confirmed by a 100 ms vibration instead of the
				// applause.
				localVibrator.vibrate(100);
			}

			changescore(true);

			// After one second, onFinish clears nextRound so taps count again and then advances.
			// Past index 29 it wraps to 0 with a restart toast; for example, a hit on index 29
			// gives 30, which is reset to 0.
			nextRound = new CountDownTimer(1000, 100) {

				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					nextRound = null;
					roundOfPlay++;
					if (roundOfPlay <= 29)
						makeround(roundOfPlay);
					else {
						roundOfPlay = 0;
						Toast.makeText(getApplicationContext(), R.string.restart, Toast.LENGTH_SHORT).show();
						makeround(roundOfPlay);
					}
				}

			}.start();

		} else {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
			} catch (Exception e) {
			}
			// A miss plays a sound only when not muted; this branch has no vibration.
			if (mute == 1) {
				mediaPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.wrong);
				mediaPlayer.start();
			}

			changescore(false);
			image.setImageResource(R.drawable.ic_wrong);
			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText(R.string.again);
			// The shared toast gets the freshly inflated cross icon and retry text. A 700 ms timer
			// then cancels it, well before the long duration would end.
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
			new CountDownTimer(700, 100) {

				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					toast.cancel();
				}

			}.start();
		}

	}

	/**
	 * Shows sentence roundOfPlayTemp and deals its two options. An index outside the list resets
	 * both the parameter and roundOfPlay to 0 and falls back to the first sentence; any other
	 * failure shows a crash toast and closes the activity.
	 */
	public void makeround(int roundOfPlayTemp) {
		try {
			Random random = new Random();

			TextView dictationText = (TextView) findViewById(R.id.textViewDict2_2);

			try {
				dictationText.setText(al.get(roundOfPlayTemp));
			} catch (Exception e) {
				roundOfPlay = 0;
				roundOfPlayTemp = 0;
				dictationText.setText(al.get(0));
			}

			// 0 or 1 picks which view gets the right word, and getCorrectAnswer maps it to a view
			// id. For example, with answer "since" and 1, the first view shows " for", the second
			// shows "since ", and correctanswer becomes the id of textViewDict2_4.
			int placeOfCorrect = random.nextInt(2);
			correctanswer = getCorrectAnswer(placeOfCorrect);

			TextView textviewOfTextA = (TextView) findViewById(R.id.textViewDict2_3);
			TextView textviewOfTextB = (TextView) findViewById(R.id.textViewDict2_4);

			String incorrectAnswer = alCorrectLetter.get(roundOfPlayTemp)
					.equals("since") ? "for" : "since";

			if (placeOfCorrect == 0) {
				textviewOfTextA.setText(" " + alCorrectLetter.get(roundOfPlayTemp));
				textviewOfTextB.setText(incorrectAnswer + " ");
			} else if (placeOfCorrect == 1) {
				textviewOfTextA.setText(" " + incorrectAnswer);
				textviewOfTextB.setText(alCorrectLetter.get(roundOfPlayTemp) + " ");
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					R.string.crash, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			finish();
		}

	}

	/**
	 * Releases the player when the screen stops and nulls it, so later stop calls throw inside
	 * their try blocks and are ignored.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		try {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		} catch (Exception e) {
		}

	}

	/**
	 * Maps 1 to the second answer view and every other value, including 0, to the first.
	 */
	public int getCorrectAnswer(int placeOfCorrect) {
		int correctAnswerToken;
		if (placeOfCorrect == 1)
			correctAnswerToken = R.id.textViewDict2_4;
		else
			correctAnswerToken = R.id.textViewDict2_3;
		return correctAnswerToken;

	}

}
