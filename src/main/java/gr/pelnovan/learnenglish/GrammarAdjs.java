/*
 * Runs an 18-round tap quiz: each round spreads a sentence over three tappable text views, and the
 * player must tap the one the round marks as correct. onCreate reads the mute setting, hooks the
 * three views to onClick, fills four parallel lists and shows round 0 through makeround. makeround
 * stores the id of the correct view in correctanswer, and onClick compares each tapped id with it.
 * A correct tap scores, gives sound or vibration, and arms a one-second timer that shows the next
 * round. A wrong tap scores a miss and briefly shows a custom toast.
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

public class GrammarAdjs extends Activity implements View.OnClickListener {

	String PREFS_NAME = "learnenglishPrefsFile";
    /**
     * A value of 1 plays sounds; any other value vibrates on a correct tap and stays silent on a
     * wrong one.
     */
    int mute = 1;
	MediaPlayer mediaPlayer;
	private Vibrator localVibrator;
	Toast toast;
	/**
	 * The four lists are parallel: entry i of each one makes round i, so all four must keep the
	 * same 18 entries, because onFinish wraps only after index 17.
	 */
	ArrayList<String> subjects = new ArrayList<String>(18);
	ArrayList<String> middles = new ArrayList<String>(18);
	ArrayList<String> endings = new ArrayList<String>(18);
	/**
	 * Each value picks a view through getCorrectAnswer: 0 is gram1, 1 is gram2, and anything else
	 * is gram3.
	 */
	ArrayList<Integer> correctIndexes = new ArrayList<Integer>(
			18);
	int roundOfPlay = 0;
	/**
	 * Holds a view id, not a list index; it stays 0 until the first makeround sets it.
	 */
	int correctanswer = 0;
	// The timer that shows the next round; null while none is pending.
	CountDownTimer nextRound;
	/**
	 * The score for this activity only, shown as correct/total; the totals in LearnEnglishActivity
	 * are bumped as well.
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
	 * Visits the tree depth-first, detaching each background's callback and then emptying each
	 * group after its children are visited, so the layout is unusable afterwards.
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
	 * Both branches count the attempt locally and in LearnEnglishActivity.total_answers; only a
	 * correct one also bumps the correct counters. For example, two right and one wrong show the
	 * highscore label followed by 2/3.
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
		setContentView(R.layout.grammarengadjs);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A missing "mute" entry defaults to 1, so sound is on.
        mute = settings.getInt("mute", 1);

		localVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// One Toast is reused for every wrong-answer message, so a new miss replaces the view of
		// the last one instead of stacking toasts.
		toast = new Toast(getApplicationContext());

		TextView gram1TextView = (TextView) findViewById(R.id.textViewGram1);
		TextView gram2TextView = (TextView) findViewById(R.id.textViewGram2);
		TextView gram3TextView = (TextView) findViewById(R.id.textViewGram3);
		gram1TextView.setOnClickListener(this);
		gram2TextView.setOnClickListener(this);
		gram3TextView.setOnClickListener(this);

		// Clearing first keeps every list at exactly 18 entries if the fill ever runs again on
		// this instance.
		subjects.clear();
		subjects.add("It's a");// 1
		subjects.add("I have a"); // 1
		subjects.add("The ");// 2
		subjects.add("I like");// 1
		subjects.add("The flowers ");// 2
		subjects.add("He is my"); // 1
		subjects.add("The bus ");// 2
		subjects.add("Winter ");// 2
		subjects.add("I want a");// 1
		subjects.add("She  ");// 2
		subjects.add("That dog ");// 2
		subjects.add("He is a");// 1
		subjects.add("His car ");// 2
		subjects.add("It was a");// 1
		subjects.add("He is "); // 2
		subjects.add("That boy ");// 2
		subjects.add("My grandfather ");// 2
		subjects.add("The meal ");// 2

		middles.clear();
		middles.add(" small ");
		middles.add(" great ");
		middles.add("price is");
		middles.add(" hot ");
		middles.add("are");
		middles.add(" new ");
		middles.add("is");
		middles.add("is ");
		middles.add(" different ");
		middles.add("arrived");
		middles.add("is");
		middles.add(" famous ");
		middles.add("is");
		middles.add(" scary ");
		middles.add("very ");
		middles.add("is");
		middles.add("is");
		middles.add("was not");

		endings.clear();
		endings.add("problem.");
		endings.add("idea.");
		endings.add(" cheap. ");
		endings.add("food.");
		endings.add(" pretty. ");
		endings.add("friend.");
		endings.add(" slow. ");
		endings.add(" cold. ");
		endings.add("haircut.");
		endings.add(" early. ");
		endings.add(" dangerous. ");
		endings.add("actor.");
		endings.add(" noisy. ");
		endings.add("movie. ");
		endings.add(" rich. ");
		endings.add(" fat.  ");
		endings.add(" old. ");
		endings.add(" warm. ");

		// Initialize the Question + answer
		correctIndexes.clear();

		// Traced for round 0: the views show "It's a", " small " and "problem.", and index 1 makes
		// gram2 the only tap that scores.
		correctIndexes.add(1);
		correctIndexes.add(1);
		correctIndexes.add(2);
		correctIndexes.add(1);
		correctIndexes.add(2);
		correctIndexes.add(1);
		correctIndexes.add(2);
		correctIndexes.add(2);
		correctIndexes.add(1);
		correctIndexes.add(2);
		correctIndexes.add(2);
		correctIndexes.add(1);
		correctIndexes.add(2);
		correctIndexes.add(1);
		correctIndexes.add(2);
		correctIndexes.add(2);
		correctIndexes.add(2);
		correctIndexes.add(2);

		// Start playing the game
		makeround(roundOfPlay);

	}

	public void onClick(View v) {

		// Inflated on every tap, although only the wrong-answer branch uses it.
		View layout = getLayoutInflater().inflate(R.layout.toast_layout,
				(ViewGroup) findViewById(R.id.toast_layout_root));
		ImageView image = (ImageView) layout.findViewById(R.id.imageToast);

		if (v.getId() == correctanswer) {
			// A second tap before the next round shows is not scored again.
			if (nextRound != null) return;

			// The empty catch covers a null player before the first sound, after onStop, or when
			// the last player was already released.
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
			} catch (Exception e) {
			}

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

			// Ticks are ignored; only onFinish acts, one second after the correct tap.
			nextRound = new CountDownTimer(1000, 100) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {

					nextRound = null;
					roundOfPlay++;
					// Rounds run 0 to 17. For example, after round 17 the counter reaches 18,
					// resets to 0, and the restart toast appears before round 0 is shown again.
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

			// When mute is not 1, a wrong tap gives neither sound nor vibration.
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

			// Cuts the long toast short after 700 ms.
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
	 * Sets the three texts and the correct id for a round. Any exception, such as an index outside
	 * 0..17, shows the crash toast and finishes the activity.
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
	 * Nulling the player here sends the next stop call in onClick into its catch instead of
	 * touching a released player.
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
