/*
 * Counts a shared minutes/seconds value down once per second on a java.util.Timer, starting from
 * {9, 60}. The array, the running flag and the Timer are static, so every instance reads and
 * changes one countdown, and getMin/getSec read it without an instance. Each tick first calls
 * restoreTimer, which subtracts any gap of more than 10 s since the last tick. The tick then
 * removes one second. At 0:00 it sets needUpdate, cancels the Timer and clears timerRunning so a
 * new instance can start again.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import android.os.SystemClock;

import java.util.Timer;
import java.util.TimerTask;

public class CDTimer {

	private static int[] regenTime = new int[2];  //0 = min, 1 = sec
	static volatile boolean timerRunning = false;
	volatile boolean needUpdate=false;

	private static Timer myTimer; 
	private long cTime=0;

	public CDTimer() {

		// Only an instance created while no countdown runs starts the timer. myTimer is shared, so
		// a later instance still cancels the running countdown.
		if (!timerRunning) {
			cTime=SystemClock.elapsedRealtime()/1000;
			timerRunning=true;
			regenTime[0]=9; regenTime[1]=60;
			myTimer = new Timer();
			myTimer.schedule(new TimerTask(){
				@Override
				public void run() {
					TimerMethod();
				}
			}, 0, 1000);
		}
	}

	private void TimerMethod() {
		restoreTimer();
		// When seconds reach zero, the countdown either ends (minutes are also zero) or borrows a
		// minute: {3,0} becomes {2,60}, and the decrement below gives {2,59}.
		if (regenTime[1]==0) { 
			if ((regenTime[0]+regenTime[1])==0) {
				// Cancel timer
				needUpdate=true;
				regenTime[0]=0;
				regenTime[1]=0;
				myTimer.cancel();
				timerRunning=false;
				return;
			}
			regenTime[1]=60;
			regenTime[0]--;
			if (regenTime[0]<0)
				regenTime[0]=0;
		}
		regenTime[1]--; 
		// Stamping each tick's time means restoreTimer subtracts only gaps that ticks did not
		// count.
		cTime=SystemClock.elapsedRealtime()/1000; 
	}
	
	public void restoreTimer() {
		// Catch up when more than 10s passed since the last tick
		if (SystemClock.elapsedRealtime()/1000 > cTime+10) {
			long elapsed = SystemClock.elapsedRealtime()/1000 - cTime;
			if (elapsed < 60) {
				if (regenTime[1]>=elapsed)
					regenTime[1] -= elapsed;
				else { //Minutes minus 1
					// Borrow a minute for the shortfall: {5,20} with 30 s elapsed gives
					// 60-(30-20)=50 seconds and 4 minutes.
					regenTime[1] = (int)(60-(elapsed-regenTime[1]));
					regenTime[0]--;
					if (regenTime[0]<0) {
						regenTime[0]=0;
						regenTime[1]=0;
						return;
					}
				}
			} else {
				// Whole minutes are taken first, then the remainder: {5,20} with 130 s elapsed
				// gives min 2, then {3,20}, sec 10, and so {3,10}.
				int min = (int) (elapsed/60);
				int sec;
				if (min > regenTime[0]) {
					sec = (int) (elapsed-(regenTime[0]*60));
					regenTime[0] = 0;
					if (sec>=regenTime[1]) {
						regenTime[1] = 0;
						return;
					} else
						regenTime[1]-=sec;
				} else {
					regenTime[0]-=min;
					sec = (int) (elapsed-(min*60));
					if (regenTime[1]>sec)
						regenTime[1]-=sec;
					else {
						regenTime[1]=60-(sec-regenTime[1]);
						regenTime[0]--;
						if (regenTime[0]<0) {
							regenTime[0]=0;
							regenTime[1]=0;
							return;
						}
					}
				}
			}
		}
		if (regenTime[0]<0)
			regenTime[0]=0;
		if (regenTime[1]<0)
			regenTime[1]=0;
	}
	
	public static int getMin() {
		return regenTime[0];
	}

	public static int getSec() {
		return regenTime[1];
	}
	
	void resetNeedUpdate() {
		needUpdate=false;
	}
	
	public void cancelTimer() {
		myTimer.cancel();
		timerRunning=false;
		regenTime[0]=0;
		regenTime[1]=0;
	}

}
