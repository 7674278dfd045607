/*
 * An Android activity runs a sentence quiz: each round splits a sentence across three tappable
 * text views, and the player must tap the part that the parallel correctqwords list marks as
 * correct. onCreate fills four parallel lists indexed by round and shows round 0 through
 * makeround. onClick compares the tapped view's id with correctanswer, which getCorrectAnswer
 * derives. A right tap gives sound or vibration, scores the answer and starts the one-second
 * nextRound timer that advances roundofplay. A wrong tap plays a sound, scores the miss and
 * briefly shows a custom toast.
 */
package gr.pelnovan.learnenglish;

import android.app.Activity;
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

public class GrammarVerb extends Activity implements OnClickListener {
	String PREFS_NAME = "learnenglishPrefsFile";
	/**
	 * 1 means sound is on; any other value makes a correct answer vibrate instead of playing
	 * audio.
	 */
	int mute = 1;
	/**
	 * At most one player is held; it is released before a new one is created and in onStop, and
	 * while null its stop() throws and the exception is swallowed.
	 */
	MediaPlayer mediaPlayer;
	Toast toast;

	/**
	 * The four lists are parallel: index n of each belongs to round n, so all must stay the same
	 * length, because makeround reads one index from each and the wrap check uses
	 * firstwords.size().
	 */
	ArrayList<String> firstwords = new ArrayList<String>(18);
	ArrayList<String> secondwords = new ArrayList<String>(18);
	ArrayList<String> thirdwords = new ArrayList<String>(18);
	ArrayList<Integer> correctqwords = new ArrayList<Integer>(18);
	/**
	 * Current round index, from 0 to firstwords.size() - 1.
	 */
	int roundofplay = 0;
	/**
	 * Holds a view id, not a list index.
	 */
	int correctanswer = 0;
	// The timer that shows the next round; null while none is pending.
	CountDownTimer nextRound;
	/**
	 * Counts for this screen only; the static totals in LearnEnglishActivity are updated alongside
	 * them.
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
	 * Walks the tree depth-first, detaching background drawable callbacks so drawables no longer
	 * reference views, then empties each group.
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
	 * Changes the score and total efforts
	 */
	public void changescore(boolean correct) {
		// Every call adds one attempt, and only correct calls add a success; for example, 3 right
		// taps and 1 wrong tap show the highscore text followed by "3/4".
		if (correct) {
			totalefforts++;
			correctefforts++;

			LearnEnglishActivity.total_answers = LearnEnglishActivity.total_answers + 1;
			LearnEnglishActivity.totalcorrectanswers = LearnEnglishActivity.totalcorrectanswers + 1;

			TextView mTextView = (TextView) findViewById(R.id.textViewScore);
			mTextView.setText(getString(R.string.highscore) + " " + correctefforts + "/" + totalefforts);

		} else {
			totalefforts++;
			LearnEnglishActivity.total_answers = LearnEnglishActivity.total_answers + 1;
			TextView mTextView = (TextView) findViewById(R.id.textViewScore);
			mTextView.setText(getString(R.string.highscore) + " " + correctefforts + "/" + totalefforts);
		}

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grammarengverbs);

		// gets the user's settings about sound
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// With no saved setting the default is 1, so sound starts on.
		mute = prefs.getInt("mute", 1);

		// Vibration
		localVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// One toast is reused for wrong answers, so each miss replaces its view instead of
		// stacking toasts.
		toast = new Toast(getApplicationContext());

		final TextView mTextViewGram1 = (TextView) findViewById(R.id.textViewGram1);
		final TextView mTextViewGram2 = (TextView) findViewById(R.id.textViewGram2);
		final TextView mTextViewGram3 = (TextView) findViewById(R.id.textViewGram3);

		mTextViewGram1.setOnClickListener(this);

		mTextViewGram2.setOnClickListener(this);

		mTextViewGram3.setOnClickListener(this);

		// Entry n of this list and of the next two lists form round n's sentence; for example,
		// round 0 reads "I", " think ", "about it a lot.".
		firstwords.clear();
		firstwords.add("I");		
		firstwords.add("I");
		firstwords.add(" Close ");
		firstwords.add("The car");
		firstwords.add("School");

		firstwords.add(" Catch ");
		firstwords.add("Let's");
		firstwords.add(" Open ");

		firstwords.add(" Jump ");
		firstwords.add(" Look ");
		firstwords.add(" Climb ");

		firstwords.add("I");
		firstwords.add(" Look ");		
		firstwords.add("I ");
		firstwords.add(" Run ");
		firstwords.add(" Listen ");
		firstwords.add("He");
		firstwords.add(" Watch ");
		

		secondwords.clear();
		secondwords.add(" think ");
		secondwords.add(" eat ");
		secondwords.add("the");
		secondwords.add(" moved ");
		secondwords.add(" started ");

		secondwords.add("the");
		secondwords.add(" sing ");
		secondwords.add("the");

		secondwords.add("over the ");
		secondwords.add("at the");
		secondwords.add("to the ");

		secondwords.add(" sleep ");
		secondwords.add("out the ");
		secondwords.add("often");
		secondwords.add("fast");
		secondwords.add("carefully");
		secondwords.add(" gave ");
		secondwords.add("your ");
	
		thirdwords.clear();
		thirdwords.add("about it a lot.");
		thirdwords.add("3 meals a day.");
		thirdwords.add(" gate.");
		thirdwords.add("fast.");
		thirdwords.add("early.");
		
		thirdwords.add(" ball. ");
		thirdwords.add("a song.");
		thirdwords.add(" door. ");

		thirdwords.add("fence.");
		thirdwords.add(" moon. ");
		thirdwords.add("top.");

		thirdwords.add("in my room. ");
		thirdwords.add("window.");
		thirdwords.add(" laugh. ");
		thirdwords.add("!");
		thirdwords.add(".");
		thirdwords.add("me a book.");
		thirdwords.add("step.");
	
		
		// index of the correct word per round: 0 = first, 1 = second, 2 = third
		correctqwords.clear();
		// Codes go through getCorrectAnswer; for example, round 13 has code 2, so the third view
		// (" laugh. ") is the right tap.
		correctqwords.add(1);
		correctqwords.add(1);
		correctqwords.add(0);
		correctqwords.add(1);
		correctqwords.add(1);

		correctqwords.add(0);
		correctqwords.add(1);
		correctqwords.add(0);

		correctqwords.add(0);
		correctqwords.add(0);
		correctqwords.add(0);

		correctqwords.add(1);
		correctqwords.add(0);
		correctqwords.add(2);
		correctqwords.add(0);
		correctqwords.add(0);
		correctqwords.add(1);
		correctqwords.add(0);

		makeround(roundofplay);

	}

	public void onClick(View v) {

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));

		ImageView image = (ImageView) layout.findViewById(R.id.imageToast);

		switch (v.getId()) {

		case R.id.textViewGram1:
		case R.id.textViewGram2:
		case R.id.textViewGram3:
			// The tapped view's id is compared directly with the id that makeround stored.
			if (v.getId() == correctanswer) {
				// A second tap before the next round shows is not scored again.
				if (nextRound != null) return;

				try {
					mediaPlayer.stop();
					mediaPlayer.release();
				} catch (Exception e) {
				}
				// Muted users get a 100 ms vibration instead of the applause.
				if (mute == 1)

					try {

						mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.applause);
						mediaPlayer.start();

					} catch (Exception e) {
					}
				else {
					localVibrator.vibrate(100);
				}

				changescore(true);

				// The one-second pause before the next round appears; ticks are ignored.
				nextRound = new CountDownTimer(1 * 1000, 100) {

					public void onTick(long millisUntilFinished) {

					}

					public void onFinish() {

						// Clearing the field lets the next round's correct tap be scored again.
						nextRound = null;
						roundofplay++;

						// Wrap example: after round 17, roundofplay becomes 18, which exceeds size
						// - 1 = 17, so play restarts at 0 with a restart toast.
						if (roundofplay <= firstwords.size() - 1) {
							makeround(roundofplay);
						} else {
							roundofplay = 0;
							Toast.makeText(getApplicationContext(), R.string.restart, Toast.LENGTH_SHORT).show();
							makeround(roundofplay);
						}

					}
				}.start();

			} else {
				// Wrong taps have no nextRound guard, so they are scored even while the next round
				// is pending.
				try {
					mediaPlayer.stop();
					mediaPlayer.release();
				} catch (Exception e) {
				}

				// Unlike a correct answer, a wrong one gives no vibration when muted.
				if (mute == 1) {
					mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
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

				// Cancels the toast after 700 ms, well before its long duration runs out.
				new CountDownTimer(700, 100) {

					public void onTick(long millisUntilFinished) {

					}

					public void onFinish() {

						toast.cancel();

					}
				}.start();
			}
			break;

		}
	}

	/**
	 * Any exception while filling the round, such as an index past the list ends, shows a crash
	 * toast and closes the activity.
	 */
	public void makeround(int round) {
		try {
			final TextView mTextViewGram1 = (TextView) findViewById(R.id.textViewGram1);
			final TextView mTextViewGram2 = (TextView) findViewById(R.id.textViewGram2);
			final TextView mTextViewGram3 = (TextView) findViewById(R.id.textViewGram3);

			mTextViewGram1.setText(firstwords.get(round));
			mTextViewGram2.setText(secondwords.get(round));
			mTextViewGram3.setText(thirdwords.get(round));
			correctanswer = getCorrectAnswer(correctqwords.get(round));
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), R.string.crash, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			finish();

		}
	}

	@Override
	protected void onStop() {

		super.onStop();
		try {
			// Nulling the field after release means any later stop() call throws and is caught
			// instead of touching a released player.
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Code 0 maps to the first view, 1 to the second, and any other value to the third.
	 */
	public int getCorrectAnswer(int code) {
		int id = 0;
		if (code == 0) {
			id = R.id.textViewGram1;
		} else {
			if (code == 1) {
				id = R.id.textViewGram2;
			} else {
				id = R.id.textViewGram3;
			}
		}
		return id;
	}

}
