/*
 * Runs a three-choice quiz over 49 built-in questions. onCreate loads the list and calls makeround
 * for round 0; makeround shuffles the list, puts the question in one text view and the answers in
 * three tappable views, and records which view id is correct. onClick compares the tapped view's
 * id with correctanswer, updates the score through changescore, and plays a sound or vibrates. On
 * a right answer it also starts a one-second timer that advances roundOfPlay and builds the next
 * round. The MediaPlayer, toast and pending timer are shared fields; onStop frees the player and
 * onDestroy cancels the timer.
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
import java.util.Collections;
import java.util.Random;

public class Quiz extends Activity implements View.OnClickListener {
	String PREFS_NAME = "learnenglishPrefsFile";
	/**
	 * Read from preferences in onCreate. A value of 1 means answers play sounds; any other value
	 * gives a 100 ms vibration for a right answer and nothing for a wrong one.
	 */
	int mute = 1;
	/**
	 * Each entry holds the question twice, at 0 and 1, the right answer at 2 and two wrong ones at
	 * 3 and 4. onCreate adds 49 entries, matching the initial capacity.
	 */
	ArrayList<String[]> al = new ArrayList<String[]>(49);
	/**
	 * Replaced on every answer. The stop and release calls before each use sit in try blocks
	 * because the field is still null until the first sound plays.
	 */
	MediaPlayer mediaPlayer;
	/**
	 * Index into al of the question on screen, from 0 to 48; the timer in onClick wraps it back to
	 * 0.
	 */
	int roundOfPlay = 0;
	private Vibrator localVibrator;
	/**
	 * View id of the answer slot that holds element 2 of the current entry, set by makeround.
	 */
	int correctanswer = 0;
	// The timer that shows the next round; null while none is pending.
	CountDownTimer nextRound;
	Toast toast;
	/**
	 * These counts cover this screen only; the static counters in LearnEnglishActivity are raised
	 * alongside them.
	 */
	int totalefforts = 0;
	int correctefforts = 0;

	@Override
	protected void onDestroy () {
		super.onDestroy();
		// A pending round would be built on the views that are removed below.
		if (nextRound != null) nextRound.cancel();
		unbindDrawables(findViewById(R.id.RootView));
		System.gc();
	}

	/**
	 * Walks the view tree depth first. It detaches each background drawable's callback and empties
	 * every group after its children are handled, so the drawables no longer point back at the
	 * views.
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
	 * Every call counts one attempt, and only a correct one adds to the right count, both here and
	 * in the static totals. After three right and one wrong, the score text reads the highscore
	 * string followed by 3/4.
	 */
	public void changescore(boolean correct) {
		if (correct == true) {
			totalefforts ++;
			correctefforts ++;
			LearnEnglishActivity.total_answers ++;
			LearnEnglishActivity.totalcorrectanswers ++;
			((TextView) findViewById(R.id.textViewScore)).setText(getString(R.string.highscore) + " " + correctefforts + "/" + totalefforts);
		} else {
			totalefforts ++;
			LearnEnglishActivity.total_answers ++;
			((TextView) findViewById(R.id.textViewScore)).setText(getString(R.string.highscore) + " " + correctefforts + "/" + totalefforts);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz);
		// A missing key defaults to 1, so sounds are on until a setting is saved.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		mute = settings.getInt("mute", 1);
		localVibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		// One toast object is reused by every wrong answer; onClick sets its view, gravity and
		// duration each time.
		toast = new Toast(getApplicationContext());

		TextView textViewDict4_3 = (TextView)findViewById(R.id.textViewDict4_3);
		TextView textViewDict4_4 = (TextView)findViewById(R.id.textViewDict4_4);
		TextView textViewDict4_5 = (TextView)findViewById(R.id.textViewDict4_5);

		// All three answer slots share this activity's onClick, which tells them apart by view id.
		textViewDict4_3.setOnClickListener(this);
		textViewDict4_4.setOnClickListener(this);
		textViewDict4_5.setOnClickListener(this);

		// The list holds only the entries below, indices 0 to 48, which is the range the round
		// counter wraps within.
		al.clear();

		al.add(new String[]{"What does your heart pump?", 
				"What does your heart pump?", 
				"blood",
				"water", 
				"wine"});

		al.add(new String[]{"Which is the nearest star?", 
				"Which is the nearest star?", 
				"Sun",
				"Sirius", 
				"Procyon"});

		al.add(new String[]{"Which is heavier, gold or silver?", 
				"Which is heavier, gold or silver?", 
				"gold",
				"silver", 
				"the same"});

		al.add(new String[]{"How many sides does a triangle have?", 
				"How many sides does a triangle have?", 
				"three",
				"two", 
				"four"});

		al.add(new String[]{"         What is H2O?     ", 
				"         What is H2O?     ", 
				"water",
				"air", 
				"oil"});

		al.add(new String[]{"How many legs does a butterfly have?", 
				"How many legs does a butterfly have?", 
				"six",
				"seven", 
				"four"});

		al.add(new String[]{"      Which is bigger?    ", 
				"      Which is bigger?    ", 
				"ocean",
				"sea", 
				"lake"});

		al.add(new String[]{"Which country has the most people?", 
				"Which country has the most people?", 
				"China",
				"India", 
				"Brazil"});

		al.add(new String[]{"What is the capital of Norway?", 
				"What is the capital of Norway?", 
				"Oslo",
				"Athens", 
				"Stockholm"});

		al.add(new String[]{"Which country has the biggest land area?", 
				"Which country has the biggest land area?", 
				"Russia",
				"China", 
				"India"});

		al.add(new String[]{" In which ocean is Hawaii? ", 
				" In which ocean is Hawaii? ", 
				"Pacific",
				"Atlantic", 
				"Indian"});

		al.add(new String[]{"What sport is played at Wimbledon?", 
				"What sport is played at Wimbledon?", 
				"Tennis",
				"Football", 
				"Golf"});

		al.add(new String[]{"The 2004 Olympic Games were held in...", 
				"The 2004 Olympic Games were held in...", 
				"Greece",
				"China", 
				"Russia"});

		al.add(new String[]{"Muhammad Ali was the world champion in...", 
				"Muhammad Ali was the world champion in...", 
				"boxing",
				"taekwondo", 
				"kick boxing"});

		al.add(new String[]{"Who developed the theory of relativity?", 
				"Who developed the theory of relativity?", 
				"Einstein",
				"Neels Bohr", 
				"Franklin"});

		al.add(new String[]{"In which country is Mount Everest?", 
				"In which country is Mount Everest?", 
				"Nepal",
				"China", 
				"India"});

		al.add(new String[]{" The Sahara desert is in...", 
				" The Sahara desert is in...", 
				"Africa",
				"Asia", 
				"Europe"});

		al.add(new String[]{"The longest river in the world", 
				"The longest river in the world", 
				"Nile",
				"Amazon", 
				"Volga"});

		al.add(new String[]{"Which ocean is to the east of Africa?", 
				"Which ocean is to the east of Africa?", 
				"Indian",
				"Atlantic", 
				"Pacific"});

		al.add(new String[]{"The longest running race in the Olympics", 
				"The longest running race in the Olympics", 
				"marathon",
				"pentathlon", 
				"triathlon"});

		al.add(new String[]{"Ferrari cars are built in...", 
				"Ferrari cars are built in...", 
				"Italy",
				"Germany", 
				"France"});

		al.add(new String[]{"What is the capital of the USA?", 
				"What is the capital of the USA?", 
				"Washington",
				"New York", 
				"Los Angeles"});

		al.add(new String[]{"How many continents are there?", 
				"How many continents are there?", 
				"seven",
				"three", 
				"eight"});

		al.add(new String[]{" How many oceans are there? ", 
				" How many oceans are there? ", 
				"five",
				"six", 
				"seven"});

		al.add(new String[]{"Which is the smallest continent?", 
				"Which is the smallest continent?", 
				"Australia",
				"Europe", 
				"Asia"});

		al.add(new String[]{"Which country has used nuclear weapons?", 
				"Which country has used nuclear weapons?", 
				"USA",
				"Japan", 
				"Germany"});

		al.add(new String[]{"The most populous country in the world", 
				"The most populous country in the world", 
				"China",
				"India", 
				"Russia"});

		al.add(new String[]{"It is known as the 'Roof of the World'", 
				"It is known as the 'Roof of the World'", 
				"Tibet",
				"Arctic", 
				"China"});

		al.add(new String[]{" Where is the Effel Tower? ", 
				" Where is the Effel Tower? ", 
				"Paris",
				"Rome", 
				"London"});

		al.add(new String[]{"If you add red to blue you get", 
				"If you add red to blue you get", 
				"purple",
				"green", 
				"yellow"});

		al.add(new String[]{"The author of Romeo and Juliet ", 
				"The author of Romeo and Juliet ", 
				"Shakespeare",
				"Dickens", 
				"Twain"});

		al.add(new String[]{"What is the capital of Greece?", 
				"What is the capital of Greece?", 
				"Athens",
				"Patras", 
				"Volos"});				

		al.add(new String[]{"  The tallest land animal  ", 
				"  The tallest land animal  ", 
				"Giraffe",
				"Elephant", 
				"Rhino"});

		al.add(new String[]{"Who invented the electric Lamp?", 
				"Who invented the electric Lamp?", 
				"Edison",
				"Franklin", 
				"Nobel"});

		al.add(new String[]{"Who invented the safety Razor? ", 
				"Who invented the safety Razor? ", 
				"Gillette",
				"Franklin", 
				"Diesel"});

		al.add(new String[]{"Who invented the Pasteurization?", 
				"Who invented the Pasteurization?", 
				"Pasteur",
				"Bohr", 
				"Curie"});

		al.add(new String[]{"Who wrote the book 'Thumbelina'?", 
				"Who wrote the book 'Thumbelina'?", 
				"Andersen",
				"Dickens", 
				"Verne"});

		al.add(new String[]{"Who wrote the book 'Peter Pan'?", 
				"Who wrote the book 'Peter Pan'?", 
				"Barrie",
				"Twain", 
				"Dickens"});

		al.add(new String[]{"Who wrote the book 'Don Quixote'?", 
				"Who wrote the book 'Don Quixote'?", 
				"Cervantes",
				"Verne", 
				"El Greco"});

		al.add(new String[]{" What is the largest mammal? ", 
				" What is the largest mammal? ", 
				"Blue Whale",
				"Elephant", 
				"Camel"});

		al.add(new String[]{"The biggest desert in the world", 
				"The biggest desert in the world", 
				"Sahara",
				"Safari", 
				"Thar"});

		al.add(new String[]{" The capital of Italy is...", 
				" The capital of Italy is...", 
				"Rome",
				"Paris", 
				"London"});

		al.add(new String[]{"It is called the Red Planet", 
				"It is called the Red Planet", 
				"Mars",
				"Jupiter", 
				"Venus"});

		al.add(new String[]{"The first man to walk on the Moon", 
				"The first man to walk on the Moon", 
				"Armstrong",
				"Aldrin", 
				"Gagarin"});

		al.add(new String[]{"    Zebras live in...    ", 	 
				"    Zebras live in...    ", 
				"Africa",
				"Asia", 
				"Europe"});

		al.add(new String[]{" Who invented Typography? ", 
				" Who invented Typography? ", 
				"Gutenberg",
				"Galileo", 
				"Kepler"});

		al.add(new String[]{"The Gods of Olympus were...", 
				"The Gods of Olympus were...", 
				"twelve",
				"ten", 
				"eleven"});

		al.add(new String[]{"He was known as the 'Dessert Fox'", 
				"He was known as the 'Dessert Fox'", 
				"Rommel",
				"Patton", 
				"Bradley"});

		al.add(new String[]{" The capital of China is...", 
				" The capital of China is...", 
				"Beijing",
				" Shanghai", 
				"Tokyo"});

		// Round 0 shuffles the list, so each visit starts from a fresh order.
		makeround(roundOfPlay);

	}

	@Override
	public void onClick(View v) {

		View layout;
		// The toast layout is inflated on every tap, though only the wrong-answer branch shows it.
		layout = getLayoutInflater().inflate(R.layout.toast_layout,(ViewGroup) findViewById(R.id.toast_layout_root));                                                                    
		ImageView image = (ImageView) layout.findViewById(R.id.imageToast);
		if (v.getId() == correctanswer) {
			// A second tap before the next round shows is not scored again.
			if (nextRound != null) return;
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
			} catch (Exception e) {
				//Do nothing
			}
			TextView textViewNext = (TextView)findViewById(R.id.textViewDict4_2);
			// Element 0 goes into the question view while the timer below waits one second before
			// the next round replaces it.
			textViewNext.setText(al.get(roundOfPlay)[0]);
			if (mute == 1) {
				try {
					mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.applause);
					mediaPlayer.start();
				} catch (Exception e) {
					//do nothing
				}
			} else {
				localVibrator.vibrate(100);
			}
			changescore(true);

			// Fires once after 1000 ms; the 100 ms ticks do nothing.
			nextRound = new CountDownTimer(1000, 100) {
				public void onTick(long millisUntilFinished) {
				}
				public void onFinish() {
					// Cleared first so that taps on the next round are scored again.
					nextRound = null;
					roundOfPlay ++;
					// With 49 entries the last index is 48. Passing it resets the index to 0,
					// shows the restart toast and calls makeround(0), which reshuffles the list.
					if (roundOfPlay <= 48) {
						makeround(roundOfPlay);
					} else {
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
				//Do nothing
			}		
			// When sounds are off, a wrong answer gives only the toast, with no vibration.
			if (mute == 1) {
				mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
				mediaPlayer.start();
			}
			changescore(false);
			image.setImageResource(R.drawable.ic_wrong);
			TextView tv = (TextView) layout.findViewById(R.id.text);
			tv.setText(R.string.again);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			// The timer below cancels the long toast after 700 ms.
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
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
	 * The parameter shadows the field, so the index used below is the caller's value, except in
	 * the fallback that sets both to 0.
	 */
	public void makeround(int roundOfPlay){
		try {
			// Shuffling only at index 0 keeps one order for a whole pass through the list.
			if (roundOfPlay == 0) {
				Collections.shuffle(al);
			}
			Random rand = new Random();
			TextView textViewNext = (TextView)findViewById(R.id.textViewDict4_2);
			try {
				textViewNext.setText(al.get(roundOfPlay)[1]);
			} catch (Exception e) {
				// An index outside the list falls back to the first entry. Both the field and the
				// parameter are reset, so the answers below come from that same entry.
				this.roundOfPlay = 0;
				textViewNext.setText(al.get(0)[1]);
				roundOfPlay = 0;
			}
			// A value from 0 to 2 picks the slot for the right answer and the order of the other
			// two. For 1, the slots get elements 4, 2 and 3, and getCorrectAnswer(1) returns
			// textViewDict4_4's id, which holds element 2.
			int idOfCorrect = rand.nextInt(3);
			correctanswer = getCorrectAnswer(idOfCorrect);
			TextView textViewDict4_3 = (TextView)findViewById(R.id.textViewDict4_3);
			TextView textViewDict4_4 = (TextView)findViewById(R.id.textViewDict4_4);
			TextView textViewDict4_5 = (TextView)findViewById(R.id.textViewDict4_5);
			if (idOfCorrect == 0) {
				textViewDict4_3.setText(al.get(roundOfPlay)[2]);
				textViewDict4_4.setText(al.get(roundOfPlay)[3]);
				textViewDict4_5.setText(al.get(roundOfPlay)[4]);
			} else if (idOfCorrect == 1) {
				textViewDict4_3.setText(al.get(roundOfPlay)[4]);
				textViewDict4_4.setText(al.get(roundOfPlay)[2]);
				textViewDict4_5.setText(al.get(roundOfPlay)[3]);
			} else if (idOfCorrect == 2) {
				textViewDict4_3.setText(al.get(roundOfPlay)[3]);
				textViewDict4_4.setText(al.get(roundOfPlay)[4]);
				textViewDict4_5.setText(al.get(roundOfPlay)[2]);
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), R.string.crash, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			this.finish();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		try {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		} catch (Exception e) {
			//do nothing
		}
	}
	/**
	 * Maps 1 to the middle slot and 2 to the last; 0 or any other value gives the first slot,
	 * matching the layouts chosen in makeround.
	 */
	public int getCorrectAnswer(int idOfCorrect) {
		int i;
		if (idOfCorrect == 1) {
			i = R.id.textViewDict4_4;
		} else if (idOfCorrect == 2) {
			i = R.id.textViewDict4_5;
		} else {
			i = R.id.textViewDict4_3;
		}
		return i;
	}

}
