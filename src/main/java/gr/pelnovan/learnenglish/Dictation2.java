/*
 * Runs a fill-in-the-article quiz. Each round shows a sentence with a blank from al and puts the
 * right article from alCorrectLetter and one other article on two tappable text views in random
 * order. onCreate fills three parallel lists, where one index gives the blanked sentence, the
 * completed sentence and the answer, then calls makeround for round 0. onClick compares the tapped
 * view's id with correctanswer, which makeround sets. A right tap shows the full sentence, scores
 * it and starts a one-second timer that builds the next round, wrapping to 0 after the last; a
 * wrong tap scores a miss and briefly shows a custom toast.
 */
package gr.pelnovan.learnenglish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import java.util.Random;

public class Dictation2 extends Activity implements View.OnClickListener{
	String PREFS_NAME = "learnenglishPrefsFile";
	/**
	 * Read from preferences in onCreate; 1 plays sounds, and any other value replaces the applause
	 * with a short vibration and plays nothing on a wrong answer.
	 */
	int mute = 1;
	private Vibrator localVibrator;
	Toast toast;
	MediaPlayer mediaPlayer;
	/**
	 * Parallel lists indexed by round: al holds sentences with _ as the blank, alCorrect the
	 * completed sentences, alCorrectLetter the word for the blank; makeround and onClick read all
	 * three at the same index, so they must stay the same length.
	 */
	ArrayList<String> al = new ArrayList<String>(26);
	ArrayList<String> alCorrect = new ArrayList<String>(26);
	ArrayList<String> alCorrectLetter = new ArrayList<String>(26);
	/**
	 * Index of the round on screen, 0 to 25.
	 */
	int roundOfPlay = 0;
	/**
	 * View id of the choice holding the right article, set by makeround and matched against the
	 * tapped view in onClick.
	 */
	int correctanswer = 0;
	// The timer that shows the next round; null while none is pending.
	CountDownTimer nextRound;
	/**
	 * Per-screen counts shown as correct/total; the totals on LearnEnglishActivity are raised
	 * alongside them.
	 */
	int totalefforts = 0;
	int correctefforts = 0;
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // A pending round would be built on the views that are removed below.
	    if (nextRound != null) nextRound.cancel();
	    // Starts at the root layout so every background drawable in the screen is detached and
	    // every group emptied.
	    unbindDrawables(findViewById(R.id.RootView));
	    System.gc();
	}
		 
	/**
	 * Depth first: a view's background callback is cleared, and its children are visited before
	 * the group is emptied, since emptying first would leave the loop with no children to reach.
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
	 * Each call adds one attempt here and to LearnEnglishActivity.total_answers, plus one correct
	 * answer for a right tap, then redraws the label; after 3 right and 2 wrong taps it reads the
	 * highscore string followed by 3/5.
	 */
	public void changescore(boolean correct)
	{
		if (correct){
			totalefforts++;
			correctefforts++;
			LearnEnglishActivity.total_answers++;
			LearnEnglishActivity.totalcorrectanswers++;
			((TextView)findViewById(R.id.textViewScore)).setText(getString(R.string.highscore) + " "+ correctefforts + "/" + totalefforts);
		}else{
			totalefforts++;
			LearnEnglishActivity.total_answers++;
			((TextView)findViewById(R.id.textViewScore)).setText(getString(R.string.highscore) + " "+ correctefforts + "/" + totalefforts);
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dictation2);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// With nothing stored the default 1 leaves sound on.
		mute = settings.getInt("mute",1); 
		localVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		// One toast is reused for every wrong answer; onClick gives it a freshly inflated view
		// each time.
		toast = new Toast(getApplicationContext());
		
		TextView textViewDict2_3 = (TextView) findViewById(R.id.textViewDict2_3);
		TextView textViewDict2_4 = (TextView) findViewById(R.id.textViewDict2_4);
		textViewDict2_3.setOnClickListener(this);
		textViewDict2_4.setOnClickListener(this);
		ImageView imageView = (ImageView) findViewById(R.id.imageView2);
		imageView.setOnClickListener(this);
		al.clear();
		al.add(" _ blue car is mine.");
		al.add("John is _ doctor.");
		al.add("I eat breakfast in _ morning.");
		al.add("I live near _ Atlantic Ocean.");
		al.add("Is there _ bank near here?");
		al.add("Did you visit _ Louvre when you were in Paris?");
		al.add("I usually do my homework in _ afternoon");
		al.add("_ tiger can be an excellent swimmer.");
		al.add("There are many big cities in _ world.");
		al.add("_ adult cat has 30 teeth.");
		al.add("London is in _ United Kingdom.");
		al.add("There is _ dog in our garden.");
		al.add("Is this _ hat that you were looking for?");
		al.add("This is _ yellow hat.");
		al.add("She kept us awake all through _ night.");
		al.add("_ dinner we had was marvellous.");
		al.add("I've had _ terrible morning.");
		al.add("We're having _ dinner to welcome the new manager.");
		al.add("Tennis is _ very good game.");
		al.add("I went to _ sea during my summer vacation.");
		al.add("Is there _ public telephone here?");
		al.add("I have never seen _ UFO.");
		al.add("What is _ name of the next station?");
		al.add("This is _ easy question.");
		al.add("Please speak _ little louder.");
		al.add("David is _ best student in his class.");
		
		alCorrect.clear();
		alCorrect.add("The blue car is mine.");
		alCorrect.add("John is a doctor.");
		alCorrect.add("I eat breakfast in the morning.");
		alCorrect.add("I live near the Atlantic Ocean.");
		alCorrect.add("Is there a bank near here?");
		alCorrect.add("Did you visit the Louvre when you were in Paris?");
		alCorrect.add("I usually do my homework in the afternoon");
		alCorrect.add("A tiger can be an excellent swimmer.");
		alCorrect.add("There are many big cities in the world.");
		alCorrect.add("An adult cat has 30 teeth.");
		alCorrect.add("London is in the United Kingdom.");
		alCorrect.add("There is a dog in our garden.");
		alCorrect.add("Is this the hat that you were looking for?");
		alCorrect.add("This is a yellow hat.");
		alCorrect.add("She kept us awake all through the night.");
		alCorrect.add("The dinner we had was marvellous.");
		alCorrect.add("I've had a terrible morning.");
		alCorrect.add("We're having a dinner to welcome the new manager.");
		alCorrect.add("Tennis is a very good game.");
		alCorrect.add("I went to the sea during my summer vacation.");
		alCorrect.add("Is there a public telephone here?");
		alCorrect.add("I have never seen a UFO.");
		alCorrect.add("What is the name of the next station?");
		alCorrect.add("This is an easy question.");
		alCorrect.add("Please speak a little louder.");
		alCorrect.add("David is the best student in his class.");
		
		alCorrectLetter.clear();
		// Entry i fills the blank of al entry i; makeround tests these values for a and an to pick
		// the other choice.
		alCorrectLetter.add("the");
		alCorrectLetter.add("a");
		alCorrectLetter.add("the");
		alCorrectLetter.add("the");
		alCorrectLetter.add("a");
		alCorrectLetter.add("the");
		alCorrectLetter.add("the");
		alCorrectLetter.add("a");
		alCorrectLetter.add("the");
		alCorrectLetter.add("an");// an
		alCorrectLetter.add("the");
		alCorrectLetter.add("a");
		alCorrectLetter.add("the");
		alCorrectLetter.add("a"); //a
		alCorrectLetter.add("the");
		alCorrectLetter.add("the");
		alCorrectLetter.add("a");
		alCorrectLetter.add("a");
		alCorrectLetter.add("a"); //a
		alCorrectLetter.add("the");
		alCorrectLetter.add("a");
		alCorrectLetter.add("a");
		alCorrectLetter.add("the");
		alCorrectLetter.add("an");//an
		alCorrectLetter.add("a");
		alCorrectLetter.add("the");
		
		// roundOfPlay is still 0 here, so the first sentence is shown.
		makeround(roundOfPlay);
	}

	
	public void onClick(View v) {
		
		// Inflated on every tap, though only the wrong-answer branch uses it as the toast's view.
		final View layout = getLayoutInflater().inflate(R.layout.toast_layout,  (ViewGroup) findViewById(R.id.toast_layout_root));
		ImageView image = (ImageView) layout.findViewById(R.id.imageToast);
		// The image opens a dialog with the explanation text; its OK button does nothing beyond
		// closing it.
		if (v.getId()==R.id.imageView2){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    	builder.setMessage(getString(R.string.a_the_exp));  
				builder.setCancelable(true);
				builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
				    	
					}
				});
				
				AlertDialog alert = builder.create();
			 		
				alert.show();
				
		}else if(v.getId()==correctanswer){
			// A second tap before the next round shows is not scored again.
			if (nextRound != null) return;
			//correct
			try{
				// Stops and frees the earlier sound; the catch covers the first tap, when
				// mediaPlayer is still null, and a player that was already released.
				mediaPlayer.stop();mediaPlayer.release();
			}catch (Exception e) {}
			TextView dict2ans = (TextView) findViewById(R.id.textViewDict2_2);
			// The completed sentence replaces the blanked one while the timer runs.
			dict2ans.setText(alCorrect.get(roundOfPlay));
			
			if (mute==1){
				try{	
					mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.applause);
					
					mediaPlayer.start();
				}catch (Exception e) {}
			}else{
				localVibrator.vibrate(100);
			}// end play music
			changescore(true);
			
			// After one second the next round is drawn, and clearing nextRound first lets taps
			// count again. When the index passes 25, e.g. a right tap on round 25 makes it 26, it
			// goes back to 0 with a restart toast.
			nextRound = new CountDownTimer(1000, 100) {
		         public void onTick(long millisUntilFinished) { }
		         public void onFinish() {
		        	 nextRound = null;
		        	 roundOfPlay++;
		        	 if (roundOfPlay<=25){
		        		makeround(roundOfPlay);
		        	 }else{
		        		 roundOfPlay = 0;
		        		 Toast.makeText(getApplicationContext(), R.string.restart , Toast.LENGTH_SHORT).show();
		        		 makeround(roundOfPlay);
		        	 }
		         }
		      }.start();
			
		}else{
			//wrong
			
			try{
				mediaPlayer.stop();mediaPlayer.release();
			}catch (Exception e) {}
			if (mute==1){
				mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
					
				mediaPlayer.start();
			}
			changescore(false);
			// The wrong icon and the try-again text go into the freshly inflated layout.
			image.setImageResource(R.drawable.ic_wrong);
				
			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText(R.string.again);
				
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
			// Cancels the toast after 700 ms, so it stays up far shorter than LENGTH_LONG.
			new CountDownTimer(700, 100) {
				
		         public void onTick(long millisUntilFinished) {
		             // not used
		         }
		         public void onFinish() {
		             toast.cancel();
		         }
		      }.start();
		}
	}

	/**
	 * Fills the prompt and both choices for one round. The parameter hides the field; if the index
	 * is past the end of al, the inner catch resets both to 0 and shows the first sentence. Any
	 * other failure shows the crash toast and closes the activity.
	 */
	public void makeround(int roundOfPlay)
	{
		try{
			Random generator = new Random();
	       
			TextView dict2ans = (TextView) findViewById(R.id.textViewDict2_2);
			try{
				dict2ans.setText(al.get(roundOfPlay));
			}catch (Exception e) {
				this.roundOfPlay = 0;
				roundOfPlay = 0;
				dict2ans.setText(al.get(roundOfPlay));
			}
			
			// 0 puts the right article on textViewDict2_3, 1 on textViewDict2_4.
			int correctside = generator.nextInt(2);
			
			 correctanswer= getCorrectAnswer(correctside);
			 
			 TextView textViewDict2_3 = (TextView) findViewById(R.id.textViewDict2_3);
			 TextView textViewDict2_4 = (TextView) findViewById(R.id.textViewDict2_4);
			 
			 // The wrong choice is the when the answer is a or an, and a otherwise; round 9 has
			 // an, so the two views show an and the.
			 String auxstr="the";
			 if (alCorrectLetter.get(roundOfPlay).equals("a")|| alCorrectLetter.get(roundOfPlay).equals("an")) {
				 auxstr="the";
			 }else{
				 auxstr="a";
			 }
			 
			 if (correctside==0){
				 // The space goes before the first view's word and after the second's, whichever
				 // word each holds.
				 textViewDict2_3.setText(" "+ alCorrectLetter.get(roundOfPlay));
				 textViewDict2_4.setText(auxstr+" ");
				
			 }else if (correctside==1){
				 
				 textViewDict2_3.setText(" "+ auxstr);
				 textViewDict2_4.setText(alCorrectLetter.get(roundOfPlay)+" ");
			 }
			 
			 
		}catch (Exception e) {
			Toast.makeText(getApplicationContext(), R.string.crash, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			finish();
		}
		
	}
	
	
	/**
	 * Releases the sound when the screen is hidden; the catch covers a null player, and nulling it
	 * sends later stop calls in onClick into their own catch.
	 */
	protected void onStop() {//stop player
		super.onStop();
		try{
			mediaPlayer.stop(); mediaPlayer.release();
			mediaPlayer = null;
		}catch (Exception e) {
		}
	}
	
	
	//get correct answer view id
	public int getCorrectAnswer(int correctside)
	{
		// Maps the side drawn in makeround to the view id onClick checks; any value other than 1
		// gives textViewDict2_3.
		if (correctside==1){
			return R.id.textViewDict2_4;
		}
		return R.id.textViewDict2_3;
	}
	
	
}
