/*
 * A timer task that does no work when run and does not keep the tick it is given.
 */
package fenvero;

import java.util.TimerTask;

public class TimeoutTask extends TimerTask{
	public TimeoutTask(TimerHost.Tick tick) {

	}

	@Override
	public void run() {}
}
