/*
 * Runs a three-choice preposition quiz over 24 sentences, each answered with "in", "on" or "at".
 * Each entry of al is a five-string array: the completed sentence, the sentence with a blank, the
 * right word and two wrong words. makeround shuffles the list when a pass starts at round 0, shows
 * the blanked sentence and spreads the three words over three views in one of three random
 * arrangements, saving the right view's id in correctanswer. onClick scores the tap against that
 * id, shows the full sentence on a hit and moves on through the nextRound timer, and flashes a
 * toast on a miss. All sounds share the single mediaPlayer.
 */
package gr.pelnovan.learnenglish;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class Dictation8 extends Activity implements OnClickListener {
	/**
	 * Holds at most one player; each sound first stops and releases the previous one.
	 */
	MediaPlayer mediaPlayer;
	Toast toast;

	String PREFS_NAME = "learnenglishPrefsFile";
	/**
	 * 1 plays sounds; any other value from the preferences gives a vibration on a hit and silence
	 * on a miss.
	 */
	int mute = 1;
	/**
	 * Entries are String[5] arrays: makeround reads elements 1 to 4 and onClick reads element 0,
	 * so every array needs all five.
	 */
	ArrayList<String[]> al = new ArrayList<String[]>(24);
	/**
	 * Position in the shuffled list, 0 to 23.
	 */
	int roundOfPlay = 0;
	/**
	 * Id of the view holding the right word this round, set by makeround.
	 */
	int correctanswer = 0;
	// The timer that shows the next round; null while none is pending.
	CountDownTimer nextRound;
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
	 * Depth first, detaches background drawable callbacks and empties each group only after
	 * recursing into all of its children.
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
	 * Counts one try, plus one hit when result is true, here and in LearnEnglishActivity's static
	 * totals, then shows hits/tries; for example, 4 of 6 shows 4/6.
	 */
	public void changescore(boolean result) {
		if (result) {
			totalefforts++;
			correctefforts++;
			LearnEnglishActivity.total_answers++;
			LearnEnglishActivity.totalcorrectanswers++;
			((TextView) findViewById(R.id.textViewScore))
					.setText(getString(R.string.highscore) + " "
							+ correctefforts + "/" + totalefforts);
		} else {
			totalefforts++;
			LearnEnglishActivity.total_answers++;
			((TextView) findViewById(R.id.textViewScore))
					.setText(getString(R.string.highscore) + " "
							+ correctefforts + "/" + totalefforts);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dictation6);

		// Restore preferences
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		mute = settings.getInt("mute", 1);
		localVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		toast = new Toast(getApplicationContext());

		TextView textView_connecter_1 = (TextView) findViewById(R.id.textViewDict4_3);
		TextView textView_connecter_2 = (TextView) findViewById(R.id.textViewDict4_4);
		TextView textView_connecter_3 = (TextView) findViewById(R.id.textViewDict4_5);

		// All three answer views send taps to onClick.
		textView_connecter_1.setOnClickListener(this);
		textView_connecter_2.setOnClickListener(this);
		textView_connecter_3.setOnClickListener(this);

		// The order written here does not decide the order of play, since makeround shuffles the
		// list whenever a pass starts at round 0.
		al.clear();
		al.add(new String[] { "Last year he went to England in June.",
				"Last year he went to England __ June.", "in", "at", "on" });
		al.add(new String[] { "Jim is living on the second floor",
				"Jim is living __ the second floor", "on", "at", "in" });
		al.add(new String[] { "On Sundays she generally stays at home.",
				"On Sundays she generally stays __ home.", "at", "on", "in" });
		al.add(new String[] { "He likes to lie in bed in the morning.",
				"He likes to lie __ bed in the morning.", "in", "on", "at" });
		al.add(new String[] { "Wendy is not here, she is at work.",
				"Wendy is not here, she is __ work.", "at", "on", "in" });
		al.add(new String[] { " He was born on May 31st. ",
				" He was born __ May 31st. ", "on", "in", "at" });
		al.add(new String[] { "He came to London in summer a few years ago.",
				"He came to London __ summer a few years ago.", "in", "on",
				"at" });
		al.add(new String[] { "He lives at 6 Market Street.",
				"He lives __ 6 Market Street.", "at", "on", "in" });
		al.add(new String[] { "She started working in that firm in 2003.",
				"She started working in that firm __ 2003.", "in", "at", "on" });
		al.add(new String[] { "I watched the stars in the sky at midnight.",
				"I watched the stars in the sky __ midnight.", "at", "on", "in" });
		al.add(new String[] { "In the picture, I can see a woman.",
				"__ the picture, I can see a woman.", "in", "on", "at" });
		al.add(new String[] { "She is sitting on a chair.",
				"She is sitting __ a chair.", "on", "at", "in" });
		al.add(new String[] { "He is holding a cup in his hands.",
				"He is holding a cup __ his hands.", "in", "on", "at" });
		al.add(new String[] { "There is a laptop on the table.",
				"There is a laptop __ the table.", "on", "in", "at" });
		al.add(new String[] { "The woman is looking at her laptop.",
				"The woman is looking __ her laptop.", "at", "on", "in" });
		al.add(new String[] { "Her wallet wasn't in her purse.",
				"Her wallet wasn't __ her purse.", "in", "on", "at" });
		al.add(new String[] { "Tony had an ink stain on his coat.",
				"Tony had an ink stain __ his coat.", "on", "at", "in" });
		al.add(new String[] { "The kids were sitting on the floor.",
				"The kids were sitting __ the floor", "on", "in", "at" });
		al.add(new String[] { "Look at this painting.", "Look __ this painting.",
				"at", "on", "in" });
		al.add(new String[] { "In the painting, you can see a girl.",
				"__ the painting, you can see a girl.", "in", "at", "on" });
		al.add(new String[] { "When the bus arrives, you get on the bus.",
				"When the bus arrives, you get __ the bus.", "on", "at", "in" });
		al.add(new String[] {
				"When you arrive at your destination,call me.",
				"When you arrive __ your destination,call me.", "at", "on", "in" });
		al.add(new String[] { "The boy with the hat is on the right.",
				"The boy with the hat is __ the right.", "on", "at", "in" });
		al.add(new String[] { "He has a game in his hands.",
				"He has a game __ his hands.", "in", "on", "at" });

		// Round 0, so this first call also shuffles.
		makeround(roundOfPlay);
	}

	@Override
	public void onClick(View v) {

		View layout = getLayoutInflater().inflate(R.layout.toast_layout,
				(ViewGroup) findViewById(R.id.toast_layout_root));

		ImageView image = (ImageView) layout.findViewById(R.id.imageToast);
		// There is no help image here; any tap whose id differs from correctanswer counts as a
		// miss.
		if (v.getId() == correctanswer) {
			// A second tap before the next round shows is not scored again.
			if (nextRound != null) return;
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
			} catch (Exception e) {
			}
			((TextView) findViewById(R.id.textViewDict4_2))
					.setText(al.get(roundOfPlay)[0]);
			if (mute == 1) {
				try {
					mediaPlayer = MediaPlayer.create(getApplicationContext(),
							R.raw.applause);
					mediaPlayer.start();
				} catch (Exception e) {
				}
			} else {
				localVibrator.vibrate(100);
			}

			changescore(true);

			// After one second, clears nextRound and advances. Past index 23 it wraps to 0 with a
			// restart toast, and makeround reshuffles because the index is 0.
			nextRound = new CountDownTimer(1000, 100) {

				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					nextRound = null;
					roundOfPlay++;
					if (roundOfPlay <= 23)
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
			// A miss plays a sound only when not muted.
			if (mute == 1) {
				mediaPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.wrong);
				mediaPlayer.start();
			}

			changescore(false);
			image.setImageResource(R.drawable.ic_wrong);
			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText(R.string.again);
			// The shared toast shows the cross icon and retry text and is cancelled by the 700 ms
			// timer below.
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
	 * Reshuffles only when called with 0, so each full pass uses a new order. The inner catch
	 * resets to 0 after that check, so that path keeps the current order.
	 */
	public void makeround(int roundOfPlayTemp) {
		try {
			if (roundOfPlayTemp == 0)
				Collections.shuffle(al);

			Random random = new Random();

			TextView dictationText = (TextView) findViewById(R.id.textViewDict4_2);

			try {
				dictationText.setText(al.get(roundOfPlayTemp)[1]);
			} catch (Exception e) {
				roundOfPlay = 0;
				roundOfPlayTemp = 0;
				dictationText.setText(al.get(0)[1]);
			}

			// 0, 1 or 2 picks the slot of the right word. For example, with "in", "on", "at" in
			// elements 2 to 4 and a draw of 2, the views read "on ", " at" and "in", and
			// correctanswer becomes the id of textViewDict4_5.
			int placeOfCorrect = random.nextInt(3);
			correctanswer = getCorrectAnswer(placeOfCorrect);

			TextView textviewOfTextA = (TextView) findViewById(R.id.textViewDict4_3);
			TextView textviewOfTextB = (TextView) findViewById(R.id.textViewDict4_4);
			TextView textviewOfTextC = (TextView) findViewById(R.id.textViewDict4_5);

			// Each arrangement puts element 2 in the slot named by placeOfCorrect and rotates the
			// two wrong words through the others. The first view always gets a trailing space and
			// the second a leading one.
			if (placeOfCorrect == 0) {
				textviewOfTextA.setText(al.get(roundOfPlayTemp)[2] + " ");

				textviewOfTextB.setText(" " + al.get(roundOfPlayTemp)[3]);

				textviewOfTextC.setText(al.get(roundOfPlayTemp)[4]);

			} else if (placeOfCorrect == 1) {
				textviewOfTextA.setText(al.get(roundOfPlayTemp)[4] + " ");

				textviewOfTextB.setText(" " + al.get(roundOfPlayTemp)[2]);

				textviewOfTextC.setText(al.get(roundOfPlayTemp)[3]);

			} else if (placeOfCorrect == 2) {
				textviewOfTextA.setText(al.get(roundOfPlayTemp)[3] + " ");

				textviewOfTextB.setText(" " + al.get(roundOfPlayTemp)[4]);

				textviewOfTextC.setText(al.get(roundOfPlayTemp)[2]);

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
	 * Maps 1 and 2 to the second and third answer views and every other value, including 0, to the
	 * first.
	 */
	public int getCorrectAnswer(int placeOfCorrect) {
		int correctAnswerToken;
		if (placeOfCorrect == 1)
			correctAnswerToken = R.id.textViewDict4_4;
		else if (placeOfCorrect == 2)
			correctAnswerToken = R.id.textViewDict4_5;
		else
			correctAnswerToken = R.id.textViewDict4_3;
		return correctAnswerToken;

	}

}
