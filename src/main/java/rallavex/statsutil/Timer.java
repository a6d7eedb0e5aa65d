package rallavex.statsutil;

/**
 * Calls the client's getCurrentStat every pollTime ms once started, until the thread is
 * interrupted.
 */
public class Timer extends Thread
{
	ITimer m_client;

	int m_nPollTime;

	public Timer( ITimer client, int pollTime )
	{
		m_client = client;
		m_nPollTime = pollTime;
	}

	public void run()
	{
		try
		{
			while( !isInterrupted() )
			{
				// First poll comes one pollTime after start; an interrupt while asleep ends run.
				sleep( m_nPollTime );
				m_client.getCurrentStat();
			}
		}
		catch( InterruptedException e )
		{
		}
	}
}
