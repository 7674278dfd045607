/*
 * Runs an is/are fill-in quiz: each round shows a sentence with a blank and two tappable choices,
 * with the right verb at a random one of the two positions. It reuses the dictation2 layout with
 * its own title, and an image in it opens a dialog explaining when to use is or are. onCreate
 * loads thirty index-aligned question, answer and verb entries and calls makeround, which records
 * the right view's id in correctanswer; onClick checks the tapped id and scores it. A right answer
 * shows the completed sentence and moves to the next round after one second, wrapping after the
 * last.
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

public class Dictation5 extends Activity implements OnClickListener {
	/**
	 * Holds the current sound; onClick stops and releases it before starting another, and onStop
	 * releases it and clears the field.
	 */
	MediaPlayer mediaPlayer;
	Toast toast;
	String PREFS_NAME = "learnenglishPrefsFile";
	/**
	 * Sounds play only while this is 1, the stored default; otherwise a correct answer vibrates
	 * and a wrong one is silent.
	 */
	int mute = 1;
	/**
	 * Questions, completed sentences and right verbs share one index, so entry i of each list must
	 * belong to the same sentence; the thirty entries match the wrap limit of 29 in onClick.
	 */
	ArrayList<String> al = new ArrayList<String>(30);//Create ArrayList
	ArrayList<String> alCorrect = new ArrayList<String>(30);
	ArrayList<String> alCorrectLetter = new ArrayList<String>(30);
	int roundOfPlay=0;//text index
	private Vibrator localVibrator;
	/**
	 * Id of the view holding the right verb, written by makeround and matched against the tapped
	 * view in onClick.
	 */
	int correctanswer=0;
	// The timer that shows the next round; null while none is pending.
	CountDownTimer nextRound;
	/**
	 * Counts for this screen only, shown as correct/total, kept beside the global counters in
	 * LearnEnglishActivity.
	 */
	int totalefforts=0;
	int correctefforts=0;
	
	@Override
		protected void onDestroy() {
			super.onDestroy();
			// A pending round would be built on the views that are removed below.
			if (nextRound != null) nextRound.cancel();
			unbindDrawables(findViewById(R.id.RootView));
			System.gc();
	}
	
	/**
	 * Recursively clears background drawable callbacks, then removes each group's children once
	 * they have been walked.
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
	 * Raises the total, plus the correct count when correct is true, both here and in
	 * LearnEnglishActivity's static totals, then shows the highscore text with, for example, "4/6"
	 * after four right of six.
	 */
	public void changescore(boolean correct){
		if(correct){
			totalefforts++;
	    	correctefforts++;
	    	LearnEnglishActivity.total_answers++;
	    	LearnEnglishActivity.totalcorrectanswers++;
	    	TextView textViewScore= (TextView) findViewById(R.id.textViewScore);
	    	textViewScore.setText(getString(R.string.highscore)+" "+correctefforts+"/"+totalefforts);
		}else{
			totalefforts++;
	    	LearnEnglishActivity.total_answers++;
	    	TextView textViewScore= (TextView) findViewById(R.id.textViewScore);
	    	textViewScore.setText(getString(R.string.highscore)+" "+correctefforts+"/"+totalefforts);
		}
	}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with another quiz, so the title is replaced below and the views
        // carry Dict2 ids.
        setContentView(R.layout.dictation2);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    	mute=settings.getInt("mute",1);
    	localVibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
    	toast = new Toast(getApplicationContext());
    	TextView textViewTitle=(TextView) findViewById(R.id.textViewDict2_1);
    	textViewTitle.setText(R.string.dictation5title);
    	TextView textViewA3=(TextView) findViewById(R.id.textViewDict2_3);//Add OnClick listener to this panel
    	TextView textViewA4=(TextView) findViewById(R.id.textViewDict2_4);//Add OnClick listener to this panel
    	textViewA3.setOnClickListener(this);
    	textViewA4.setOnClickListener(this);
    	// Tapping this image shows the is/are explanation; its clicks go through the same onClick
    	// as the answers.
    	ImageView image= (ImageView) findViewById(R.id.imageView2);
    	image.setOnClickListener(this);
    	
    	al.clear();//Empty the array list
    	// Blanks are written as two or three underscores, and each sentence is shown exactly as
    	// stored.
    	al.add("Here __ a present for you.");//Add the questions
		al.add("John __ a doctor.");
		al.add("You __ silly");
		al.add("She __ angry.");
		al.add("__ you a singer?");
		al.add("Tom and Anna __ students.");
		al.add("This __ a big car.");
		al.add("Julie __ twenty-two.");
		al.add("There __ many big cities in the world.");
		al.add("Pablo __ from Spain.");
		al.add("London __ in the United Kingdom.");
		al.add("There __ a dog in our garden.");
		al.add("Julie and Simon __ from England.");
		al.add("__ this the hat that you were looking for?");
		al.add("These __ my shoes.");
		al.add("Look! That __ a crocodile!");
		al.add("John and Tom __ policemen.");
		al.add("He __ driving fast.");
		al.add("__ he a pilot?");
		al.add("__ they eating jam?");
		al.add("There __ two sofas in the living room.");
		al.add("The weather ___ nice today.");
		al.add("These bags ___ heavy.");
		al.add("Look! There ___ Marouane.");
		al.add("My sister ___ a nurse.");
		al.add("My brother and I ___ good tennis players.");
		al.add("Her children ___ at school.");
		al.add("This house ___ not very big.");
		al.add("Your shoes ___ very dirty.");
		al.add("My grandmothers ___ very old.");

		alCorrect.clear();//Empty the array list
		// Shown in place of the question after a right answer, at the same index as the question.
		alCorrect.add("Here is a present for you.");//Add the correct answers
		alCorrect.add("John is a doctor.");
		alCorrect.add("You are silly");
		alCorrect.add("She is angry.");
		alCorrect.add("Are you a singer?");
		alCorrect.add("Tom and Anna are students.");
		alCorrect.add("This is a big car.");
		alCorrect.add("Julie is twenty-two.");
		alCorrect.add("There are many big cities in the world.");
		alCorrect.add("Pablo is from Spain.");
		alCorrect.add("London is in the United Kingdom.");
		alCorrect.add("There is a dog in our garden.");
		alCorrect.add("Julie and Simon are from England.");
		alCorrect.add("Is this the hat that you were looking for?");
		alCorrect.add("These are my shoes.");
		alCorrect.add("Look! That is a crocodile!");
		alCorrect.add("John and Tom are policemen.");
		alCorrect.add("He is driving fast.");
		alCorrect.add("Is he a pilot?");
		alCorrect.add("Are they eating jam?");
		alCorrect.add("There are two sofas in the living room.");
		alCorrect.add("The weather is nice today.");
		alCorrect.add("These bags are heavy.");
		alCorrect.add("Look! There is Marouane.");
		alCorrect.add("My sister is a nurse.");
		alCorrect.add("My brother and I are good tennis players.");
		alCorrect.add("Her children are at school.");
		alCorrect.add("This house is not very big.");
		alCorrect.add("Your shoes are very dirty.");
		alCorrect.add("My grandmothers are very old.");

		alCorrectLetter.clear();//Empty the array list
		// The right verb per sentence; for example index 1, "John __ a doctor.", maps to "is".
		alCorrectLetter.add("is");
		alCorrectLetter.add("is");
		alCorrectLetter.add("are");
		alCorrectLetter.add("is");
		alCorrectLetter.add("are");
		alCorrectLetter.add("are");
		alCorrectLetter.add("is");
		alCorrectLetter.add("is");
		alCorrectLetter.add("are");
		alCorrectLetter.add("is");
		alCorrectLetter.add("is");
		alCorrectLetter.add("is");
		alCorrectLetter.add("are");
		alCorrectLetter.add("is");
		alCorrectLetter.add("are");
		alCorrectLetter.add("is");
		alCorrectLetter.add("are");
		alCorrectLetter.add("is");
		alCorrectLetter.add("is");
		alCorrectLetter.add("are");
		alCorrectLetter.add("are");
		alCorrectLetter.add("is");
		alCorrectLetter.add("are");
		alCorrectLetter.add("is");
		alCorrectLetter.add("is");
		alCorrectLetter.add("are");
		alCorrectLetter.add("are");
		alCorrectLetter.add("is");
		alCorrectLetter.add("are");
		alCorrectLetter.add("are");
		
		
		makeround(roundOfPlay);
	}
	
	@Override
	public void onClick(View v) {
		LayoutInflater inflaterToast = getLayoutInflater();
		// Inflated on every click, including image taps and correct answers where this toast is
		// not shown.
		View layoutToast = inflaterToast.inflate(R.layout.toast_layout,(ViewGroup) findViewById(R.id.toast_layout_root));
		ImageView imageViewToast= (ImageView) layoutToast.findViewById(R.id.imageToast);
		//If the user clicks at the image view, show the explanation
		if(v.getId()==R.id.imageView2){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.is_are_exp));
			builder.setCancelable(true);
			builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {				
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}else
    	if (v.getId()==correctanswer){
    		// A second tap before the next round shows is not scored again.
    		if (nextRound != null) return;
    		// CORRECT ANSWER
			try{
    			// On the first answer no player exists yet, and the exception this raises is
    			// absorbed by the catch.
    			mediaPlayer.stop();
    			mediaPlayer.release();
    		}
    		catch(Exception e){}
    		final TextView textViewDictation = (TextView) findViewById(R.id.textViewDict2_2);
    		// Reads roundOfPlay, which makeround may have reset to 0, so the completed sentence
    		// matches the question on screen.
    		textViewDictation.setText(alCorrect.get(roundOfPlay));
			if(mute == 1){
				try{
					mediaPlayer = MediaPlayer.create(this.getApplicationContext(), R.raw.applause);
					mediaPlayer.start();
				}
				catch(Exception e){}
			}else{
				localVibrator.vibrate(100);//short vibration for correct answer
			}
			
			changescore(true);
						
			// After one second roundOfPlay moves on; indices 0 to 29 cover the thirty sentences,
			// and past 29 it returns to 0 with a restart toast.
			nextRound = new CountDownTimer(1000, 100) {
			public void onTick(long millisUntilFinished) {}
			public void onFinish() {
				nextRound = null;
				roundOfPlay++;
	    	if(roundOfPlay<=29){
	    		makeround(roundOfPlay);
	    	}else{
	    		roundOfPlay=0;
	    		Toast.makeText(getApplicationContext(), R.string.restart, Toast.LENGTH_SHORT).show();
	    		makeround(roundOfPlay);
	    	}					
			}}.start();
	}else{
		// WRONG ANSWER
		try{
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		catch(Exception e){}
		if(mute == 1){
			mediaPlayer = MediaPlayer.create(this.getApplicationContext(), R.raw.wrong);
			mediaPlayer.start();
		}
		changescore(false);
		imageViewToast.setImageResource(R.drawable.ic_wrong);
		TextView textViewToast = (TextView) layoutToast.findViewById(R.id.text);
		textViewToast.setText(R.string.again);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layoutToast);
        toast.show();
        
        // Cancels the long toast about 700 ms after it appears.
        new CountDownTimer(700, 100) {
			public void onTick(long millisUntilFinished) {}
			public void onFinish() {
			toast.cancel();
			}}.start();
	}
	}
	
	/**
	 * Shows al[i], draws 0 or 1 for the slot of the right verb and puts the other verb in the
	 * remaining slot. For "John __ a doctor." with a draw of 1, textViewDict2_3 reads " are",
	 * textViewDict2_4 reads "is ", and correctanswer becomes the id of textViewDict2_4.
	 */
	public void makeround(int i){
		try{
			Random randomGenerator = new Random();//Initialize random
			TextView textViewA1 = (TextView) findViewById(R.id.textViewDict2_2);
			try{
				textViewA1.setText(al.get(i));//Display the question at the current round
			}catch(Exception ee){
				roundOfPlay=0;
				i=roundOfPlay;
				textViewA1.setText(al.get(i));
			}
			int correct = randomGenerator.nextInt(2);//Create the correct answer randomly
			correctanswer=getCorrectAnswer(correct);//Set the correct answer
			TextView textViewA2 = (TextView) findViewById(R.id.textViewDict2_3);
			TextView textViewA3 = (TextView) findViewById(R.id.textViewDict2_4);

			String a1 = "";

			// Any verb other than "are" is treated as "is", so "are" becomes its wrong choice.
			if(alCorrectLetter.get(i).equals("are")){
				a1 = "is";
			}else{
				a1 = "are";
			}
			if(correct==0){
				textViewA2.setText(" "+alCorrectLetter.get(i));
				textViewA3.setText(a1+" ");
			}else if(correct==1){
				textViewA2.setText(" "+a1);
				textViewA3.setText(alCorrectLetter.get(i)+" ");
			}
		}catch(Exception e){
			Toast.makeText(getApplicationContext(), R.string.crash, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			this.finish();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		try{
			mediaPlayer.stop();
			mediaPlayer.release();
			// Clearing the field sends later stop/release calls into their catch blocks.
			mediaPlayer = null;
		}catch(Exception e){}
	}
	
	/**
	 * Maps 1 to textViewDict2_4 and any other draw to textViewDict2_3, matching the slot where
	 * makeround put the right verb.
	 */
	public int getCorrectAnswer(int correct){
		int i=0;
		if(correct==1){
			i=R.id.textViewDict2_4;
		}else{
			i=R.id.textViewDict2_3;
		}
		return i;
	}
}
