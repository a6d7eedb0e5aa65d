/*
 * Turns audiometer XML, delivered through the XmlApp callbacks, into InputInfo records for
 * AudioMeter. Elements are ignored until an AUDIOMETER start tag marks the data valid. Text inside
 * NAME, CURRENT and PEAK is kept in fields, and TRANSLATE text inside a LABEL is mapped through
 * the applet's translation table. Each closing INPUT tag packs the collected fields into an
 * InputInfo and passes it to addInputInfo, which places it by name.
 */
package rallavex.audiometer;

import java.util.Hashtable;

import rallavex.statsutil.XmlApp;

/**
 * Parser for Audiometer.xml
 **/
public class AudioXml extends XmlApp
{
	AudioMeter m_appAudioMeter;

	String m_szURL;

	boolean m_boolIsValidData = false;

	int m_nReadDataType = AudioConstant.DONOTREAD;

	int m_nParentDataType = AudioConstant.DONOTREAD;

	String m_szName;

	String m_szCurrent;

	String m_szPeak;

	String m_szLabel;

	/*
	 * I am sharing parser between stats and translations.
	 * To avoid conflict between 'LABEL' section for stats
	 * and 'LABEL'section for translations, I am maintaing
	 * Hashtable tagLst. tagLst is added for translations
	 * only and referred to get value for particular key.
	 */
	Hashtable tagLst = new Hashtable ();

	public AudioXml( AudioMeter app )
	{
		m_appAudioMeter = app;
		// Uses the applet's own table object, so entries added through setTagItem, and the
		// clearing done in stop, are seen here.
		tagLst = m_appAudioMeter.getTagLstObj ();
	}

	public void startDocument()
	{
		m_boolIsValidData = false;
		m_szName = new String( "" );

		m_szCurrent = new String ( "" );
		m_szPeak = new String ( "" );

		m_nReadDataType = AudioConstant.DONOTREAD;
		m_nParentDataType = AudioConstant.DONOTREAD;

		m_szLabel = new String( "" );

	}

	public void endDocument()
	{
		if( !m_boolIsValidData )
		{
		}

		m_nReadDataType = AudioConstant.DONOTREAD;
	}

	public void attribute( String name, String value, boolean specified )
	{
	}

	public void startElement( String tag )
	{
		// Reset on every tag so text in container elements such as INPUT is not written into the
		// last field.
		m_nReadDataType = AudioConstant.DONOTREAD;

		if( tag.equalsIgnoreCase( "AUDIOMETER" ) )
		{
			m_boolIsValidData = true;
		}
		else if( !m_boolIsValidData )
		{
			return;
		}
		else if( tag.equalsIgnoreCase( "INPUT" ) )
		{
			// Initialize them again
			m_szName = new String( "" );
			// Clearing per INPUT keeps values from carrying over from the previous input; an input
			// with no CURRENT then reads as -20 in getCurrentLevel.
			m_szCurrent = new String ( "" );
			m_szPeak = new String ( "" );

			m_szLabel = new String ( "" );

		}
		else if( tag.equalsIgnoreCase( "NAME" ) )
		{
			m_nReadDataType = AudioConstant.NAME;
		}
		else if( tag.equalsIgnoreCase( "CURRENT" ) )
		{
			m_nReadDataType = AudioConstant.CURRENT;
		}
		else if( tag.equalsIgnoreCase( "PEAK" ) )
		{
			m_nReadDataType = AudioConstant.PEAK;
		}
		else if ( tag.equalsIgnoreCase ( "LABEL" ) )
		{
			// Stored as the parent type because the nested TRANSLATE start tag resets only the
			// read type, so both tests in charData can pass.
			m_nParentDataType = AudioConstant.LABEL;
		}
		else if( tag.equalsIgnoreCase ( "TRANSLATE" ) )
		{
			m_nReadDataType = AudioConstant.TRANSLATE;
		}
	}

	public void charData( char[] data, int offset, int length )
	{
		String str = escape( data, length );
		String lbl = new String ( "" );

		if( !m_boolIsValidData )
		{
			return;
		}
		else if( m_nReadDataType == AudioConstant.NAME )
		{
			m_szName = str;
		}
		else if( m_nReadDataType == AudioConstant.CURRENT )
		{
			m_szCurrent = str;
		}
		else if( m_nReadDataType == AudioConstant.PEAK )
		{
			m_szPeak = str;
		}
		else if( m_nParentDataType == AudioConstant.LABEL && m_nReadDataType == AudioConstant.TRANSLATE )
		{
			// Get translated string for logical tag
			lbl = ( String )tagLst.get( str );

			if( lbl != null )
			{
				m_szLabel = lbl.toString ();
			}
			else
			{
				// use tag if no translated string is available.
				m_szLabel = str;
			}
		}
	}

	public void endElement( String tag )
	{
		// Clears the read type so text after a closing NAME, CURRENT or PEAK tag does not
		// overwrite the value.
		m_nReadDataType = AudioConstant.DONOTREAD;
		if( !m_boolIsValidData )
		{
			return;
		}
		else if( tag.equalsIgnoreCase( "INPUT" ) )
		{
			// New one
			InputInfo in = new InputInfo();

			in.m_szName = m_szName;
			in.m_szCurrent = m_szCurrent;
			in.m_szPeak = m_szPeak;
			in.m_szLabel = m_szLabel;

			// Names that addInputInfo does not recognize are not stored.
			m_appAudioMeter.addInputInfo( in );

		}
		else if ( tag.equalsIgnoreCase ( "LABEL" )
			|| tag.equalsIgnoreCase ( "HELPLINE" ) )
		{
			m_nParentDataType = AudioConstant.DONOTREAD;
		}
	}
}
