package rallavex.statsutil;

/**
 * A client of Timer: getCurrentStat is called at each poll.
 */
public interface ITimer
{
	/**
	 * Runs on the Timer's thread, once per pollTime after start.
	 */
	public void getCurrentStat();
}
