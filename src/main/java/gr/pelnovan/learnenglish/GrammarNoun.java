/*
 * Runs an 18-round tap quiz in which each round's sentence is split across three clickable text
 * views and one of them is the right tap. onCreate loads the mute flag, registers the views with
 * onClick, builds four index-aligned lists and calls makeround for round 0. makeround writes the
 * three texts and puts the id of the correct view in correctanswer for onClick to test. A correct
 * tap scores and starts a one-second timer toward the next round, which wraps after the last
 * round. A wrong tap scores a miss and shows a short toast.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class GrammarNoun extends Activity implements View.OnClickListener {

	String PREFS_NAME = "learnenglishPrefsFile";
    /**
     * 1 means sound; any other stored value means vibration on a correct tap and silence on a
     * wrong one.
     */
    int mute = 1;
	MediaPlayer mediaPlayer;
	private Vibrator localVibrator;
	Toast toast;
	/**
	 * Entry i of subjects, middles, endings and correctIndexes together form round i, so the lists
	 * must stay aligned at 18 entries each.
	 */
	ArrayList<String> subjects = new ArrayList<String>(18);
	ArrayList<String> middles = new ArrayList<String>(18);
	ArrayList<String> endings = new ArrayList<String>(18);
	/**
	 * Values 0, 1 and 2 choose gram1, gram2 and gram3; unlike the adjective quiz, some rounds here
	 * make the first view correct.
	 */
	ArrayList<Integer> correctIndexes = new ArrayList<Integer>(
			18);
	int roundOfPlay = 0;
	/**
	 * Stores an R.id of a text view, compared directly with the tapped view's id.
	 */
	int correctanswer = 0;
	// The timer that shows the next round; null while none is pending.
	CountDownTimer nextRound;
	/**
	 * Counts for this screen only; changescore also updates the totals in LearnEnglishActivity.
	 */
	int totalefforts = 0, correctefforts = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A pending round would be built on the views that are removed below.
		if (nextRound != null) nextRound.cancel();

		unbindDrawables(findViewById(R.id.RootView));
		System.gc();
	}

	/**
	 * Recursively clears background callbacks and then removes each group's children, bottom-up,
	 * leaving the root empty.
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
	 * Every call adds one attempt; only true adds a correct one. Starting from 0/0, a miss then a
	 * hit reads 1/2.
	 */
	public void changescore(boolean status) {
		if (status == true) {
			totalefforts++;
			correctefforts++;

			LearnEnglishActivity.total_answers++;
			LearnEnglishActivity.totalcorrectanswers++;

			TextView textview = (TextView) findViewById(R.id.textViewScore);
			textview.setText(getString(R.string.highscore) + " "
					+ correctefforts + "/" + totalefforts);
		} else {
			totalefforts++;
			LearnEnglishActivity.total_answers++;

			TextView textview = (TextView) findViewById(R.id.textViewScore);
			textview.setText(getString(R.string.highscore) + " "
					+ correctefforts + "/" + totalefforts);
		}

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grammarengnouns);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A missing "mute" preference reads as 1, so sound plays by default.
        mute = settings.getInt("mute", 1);

		localVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// Reused for each miss so that repeated wrong taps replace one toast rather than queue
		// many.
		toast = new Toast(getApplicationContext());

		TextView gramTextView1 = (TextView) findViewById(R.id.textViewGram1);
		TextView gramTextView2 = (TextView) findViewById(R.id.textViewGram2);
		TextView gramTextView3 = (TextView) findViewById(R.id.textViewGram3);
		gramTextView1.setOnClickListener(this);
		gramTextView2.setOnClickListener(this);
		gramTextView3.setOnClickListener(this);

		subjects.clear();
		subjects.add("Winter ");// 0
		subjects.add("The");// 1
		subjects.add("Close ");// 2
		subjects.add("The");// 1
		subjects.add("School ");// 0
		subjects.add("Catch ");// 2
		subjects.add("The");// 1
		subjects.add("Open ");// 2
		subjects.add("The");// 1
		subjects.add("Look ");// 2
		subjects.add("My");// 1
		subjects.add("I sleep ");// 2
		subjects.add("Where ");// 2
		subjects.add("This");// 1
		subjects.add("The");// 1
		subjects.add("How many");// 1
		subjects.add("These");// 1
		subjects.add("There are many ");// 1

		middles.clear();
		middles.add("is very ");
		middles.add(" man ");
		middles.add("the");
		middles.add(" car ");
		middles.add("started ");
		middles.add("the");
		middles.add(" doctor ");
		middles.add("the");
		middles.add(" girl ");
		middles.add("at the");
		middles.add(" backpack ");
		middles.add("in my");
		middles.add("is the ");
		middles.add(" city ");
		middles.add(" flowers ");
		middles.add(" chairs ");
		middles.add(" pants ");
		middles.add(" animals ");

		endings.clear();
		endings.add("cold.");
		endings.add("was tall.");
		endings.add(" gate.");
		endings.add("moved fast.");
		endings.add("early.");
		endings.add(" ball. ");
		endings.add("worked fast.");
		endings.add(" door. ");
		endings.add("was happy.");
		endings.add(" moon. ");
		endings.add("is heavy.");
		endings.add(" room. ");
		endings.add("restaurant?");
		endings.add("is very big.");
		endings.add("are beautiful.");
		endings.add("do you have?");
		endings.add("are torn.");
		endings.add("here.");

		// Initialize the Question + answer
		correctIndexes.clear();

		// Traced for round 0: "Winter ", "is very ", "cold." with index 0, so tapping gram1
		// scores.
		correctIndexes.add(0);
		correctIndexes.add(1);
		correctIndexes.add(2);
		correctIndexes.add(1);
		correctIndexes.add(0);
		correctIndexes.add(2);
		correctIndexes.add(1);
		correctIndexes.add(2);
		correctIndexes.add(1);
		correctIndexes.add(2);
		correctIndexes.add(1);
		correctIndexes.add(2);
		correctIndexes.add(2);
		correctIndexes.add(1);
		correctIndexes.add(1);
		correctIndexes.add(1);
		correctIndexes.add(1);
		correctIndexes.add(1);

		// Start playing the game
		makeround(roundOfPlay);

	}

	public void onClick(View v) {

		View layout = getLayoutInflater().inflate(R.layout.toast_layout,
				(ViewGroup) findViewById(R.id.toast_layout_root));
		ImageView image = (ImageView) layout.findViewById(R.id.imageToast);

		// While nextRound is pending, extra correct taps are ignored, but wrong taps still count
		// as misses.
		if (v.getId() == correctanswer) {
			// A second tap before the next round shows is not scored again.
			if (nextRound != null) return;

			// The swallowed exception handles a null or already-released player.
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
			} catch (Exception e) {
			}

			// The applause path is guarded by try, so a failed creation only loses the sound.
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

			nextRound = new CountDownTimer(1000, 100) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {

					nextRound = null;
					roundOfPlay++;
					// With 18 rounds, the last index is 17; the increment past it resets to 0 with
					// the restart toast.
					if (roundOfPlay <= 17) {
						makeround(roundOfPlay);
					} else {
						roundOfPlay = 0;
						Toast.makeText(getApplicationContext(),
								R.string.restart, Toast.LENGTH_SHORT).show();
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

			// The wrong sound is not wrapped in try; a failure from create or start would
			// propagate out of onClick.
			if (mute == 1) {
				mediaPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.wrong);
				mediaPlayer.start();
			}

			changescore(false);

			image.setImageResource(R.drawable.ic_wrong);

			TextView text = (TextView) layout.findViewById(R.id.text);

			text.setText(R.string.again);
			toast.setGravity(Gravity.BOTTOM, 0, 10);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();

			// Hides the toast after 700 ms, well before its long duration ends.
			new CountDownTimer(700, 100) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					toast.cancel();
				}
			}.start();
		}
	}

	/**
	 * On any failure, such as an index out of range, it shows the crash toast and finishes the
	 * activity.
	 */
	public void makeround(int iRound) {

		try {
			((TextView) findViewById(R.id.textViewGram1))
					.setText(subjects.get(iRound));
			((TextView) findViewById(R.id.textViewGram2))
					.setText(middles.get(iRound));
			((TextView) findViewById(R.id.textViewGram3))
					.setText(endings.get(iRound));

			correctanswer = getCorrectAnswer(correctIndexes.get(iRound));
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), R.string.crash,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * Frees the player whenever the activity leaves the screen; an absent player is caught
	 * silently.
	 */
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
	 * Any value other than 0 or 1 falls through to gram3.
	 */
	public int getCorrectAnswer(int iWhich) {
		if (iWhich == 0) {
			return R.id.textViewGram1;
		} else if (iWhich == 1) {
			return R.id.textViewGram2;
		} else {
			return R.id.textViewGram3;
		}
	}
}
