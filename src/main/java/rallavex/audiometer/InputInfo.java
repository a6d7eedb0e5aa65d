package rallavex.audiometer;

public class InputInfo
{
	// Attributes for each input
	public String m_szName;
	public String m_szCurrent;
	public String m_szPeak;
	public String m_szLabel;

	public InputInfo()
	{
		m_szName = new String( "" );
		m_szCurrent = new String( "" );
		m_szPeak = new String( "" );
		m_szLabel = new String( "" );
	}

	/**
	 * Get current volume level of input
	 */
	public int getCurrentLevel()
	{
		int nlevel = -20;
		try
		{
			// If m_szCurrent string is empty, It may causes exception here.
			// Eliminate these cases
			if( !m_szCurrent.equalsIgnoreCase( new String( "" ) ) &&
				m_szCurrent.length() > 0 )
			{
				nlevel = Integer.parseInt( m_szCurrent );
			}
		}
		catch( NumberFormatException nfex )
		{
			nfex.printStackTrace();
		}

		return nlevel;
	}

	/**
	 * Get Peak value
	 */
	public int getPeakLevel()
	{
		int nlevel = -20;
		try
		{
			// If m_szPeak string is empty, It may causes exception here.
			// Eliminate these cases
			if( !m_szPeak.equalsIgnoreCase( new String( "" ) ) &&
				m_szPeak.length() > 0 )
			{
				nlevel = Integer.parseInt( m_szPeak );
			}
		}
		catch( NumberFormatException nfex )
		{
			nfex.printStackTrace();
		}

		return nlevel;
	}
}
