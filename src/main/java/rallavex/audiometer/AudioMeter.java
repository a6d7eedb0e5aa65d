package rallavex.audiometer;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

import rallavex.statsutil.ITimer;
import rallavex.statsutil.Timer;

public class AudioMeter extends Applet implements ITimer
{

	boolean isStandalone = false;

	// To hold all inputs??
	Vector m_vecAllInput;

	// To draw ??
	Image m_imgBuffer;

	// Level
	Dimension m_dimBar;

	// Colors ??
	Color m_colorProgress;
	Color m_colorForeGround;

	int m_nPollTime = 100;

	// Timer for polling
	Timer m_classTimer;

	// Attributes for audiometer
	int m_nRangeLow = -20;
	int m_nRangeHigh = 20;

	int m_nThresholdYellow;
	int m_nThresholdRed = 10;

	String m_szMicPodName;
	String m_szLineInName;
	String m_szFarInName;
	String m_szVCRName;
	String m_szAuxName;
	String m_szLineInRedName;
	String m_szLineInWhiteName;
	String m_szVcrDvdName;
	String m_szBalancedInName;
	String m_szDB = "dB";

	String m_szModel;

	// To arrange position for inputs
	int m_nMicPodPos;
	int m_nLineInPos = 1;
	int m_nFarInputPos = 3;
	int m_nVCRPos = 4;
	int m_nAuxPos = 1;
	int m_nLineInRedPos = 1;
	int m_nLineInWhitePos = 2;
	int m_nVcrDvdPos;
	int m_nBalancedInPos = 2;

	// Xml parser ..
	AudioXml m_xmlAudio;

	/*
	 * I am sharing parser between stats and translations. To avoid conflict
	 * between 'LABEL' section for stats and 'LABEL'section for translations, I
	 * am maintaing Hashtable tagLst. tagLst is added for translations only and
	 * referred to get value for particular key.
	 */
	// Table to contain tags and its equivalent string
	Hashtable m_tagLst = new Hashtable();

	// To indicate that there is no more translation data.
	// So, parsing has been finished.
	boolean m_bInitTranslations = false;

	private static final int PEAK_BAR_SIZE = 4;

	private static final int HORIZONTAL = 0;
	private static final int VERTICAL = 1;

	/**
	 * Get a parameter value
	 */
	public String getParameter(String key, String def)
	{
		// Standalone runs read system properties instead of applet parameters; a missing value
		// gives def.
		return isStandalone ? System.getProperty(key, def) : (getParameter (key) != null ? getParameter(key) : def);
	}

	/**
	 * Get Applet information
	 */
	public String getAppletInfo()
	{
		return "Applet Information";
	}

	/**
	 * Get parameter info
	 */
	public String[][] getParameterInfo()
	{
		String[][] pinfo =
		{
			{ "BGCOLOR", "hexadecimal RGB number", "Background color." },
			{ "FGCOLOR", "hexadecimal RGB number", "Foreground color." },
			{ "POLLTIME", "int", "Time in milliseconds for polling" },
			{ "MICPODNAME", "String", "Name for Mic pod input" },
			{ "LINEINNAME", "String", "Name for Line in input" },
			{ "R2D2NAME", "String", "Name for R2D2 input" },
			{ "FARINNAME", "String", "Name for Far in input" },
			{ "VCRNAME", "String", "Name for VCR input" },
			{ "AUXNAME", "String", "Name for Aux input" },
			{ "STARTRANGE", "int", "Starting range" },
			{ "ENDRANGE", "int", "Ending Range" },
			{ "THRESHOLDYELLOW", "int", new String("") },
			{ "THRESHOLDRED", "int", new String("") },
			{ "FARINPOS", "int", "Position for Far input" },
			{ "MICPODPOS", "int", "Position for MicPod input" },
			{ "LINEINPOS", "int", "Position for Line input " },
			{ "R2D2POS", "int", "Position for VCNX input" },
			{ "VCRPOS", "int", "Position for VCR input" },
			{ "AUXPOS", "int", "Position for Aux input." },
			{ "MODEL", "String", "model number" }, };
		return pinfo;
	}

	/**
	 * Null keys or values are ignored, since Hashtable rejects nulls.
	 */
	public void setTagItem(String key, String value)
	{
		if (key != null && value != null)
			m_tagLst.put(key, value);

	}

	public void lastTagItem()
	{
		m_bInitTranslations = true;
	}

	/**
	 * The parser holds this same table, so translations added here are visible to it.
	 */
	public Hashtable getTagLstObj()
	{
		return m_tagLst;

	}

	/**
	 * Initialize the applet
	 */
	public void init()
	{
		try
		{
			// Init components
			initComponents();

			// Starts empty with capacity 5; slots only exist after setSize(5) in getCurrentStat or
			// drawCurrentStat.
			m_vecAllInput = new Vector(5, 1);

			// Set size of level bar
			m_dimBar = new Dimension(220, 25);

			// Init parser
			m_xmlAudio = new AudioXml(this);

			m_szModel = getParameter("MODEL", "");

			// Get attributes and initialize them.
			String bgcolor = getParameter("BGCOLOR");
			// A colour is read as a hex RGB number; an empty or missing value keeps the built-in
			// colour.
			if (bgcolor == null || bgcolor.length() == 0)
			{
				setBackground(new Color(74, 94, 165));
			}
			else
			{
				// A value that is not hex throws NumberFormatException, caught below, which skips
				// every setting after it in init; those keep the defaults they are declared with.
				setBackground(new Color(Integer.parseInt(bgcolor, 16)));
			}

			String fgcolor = getParameter("FGCOLOR");
			if (fgcolor == null || fgcolor.length() == 0)
			{
				m_colorForeGround = Color.white;
			}
			else
			{
				m_colorForeGround = new Color(Integer.parseInt(fgcolor, 16));
			}

			// Set default color..
			setForeground(m_colorForeGround);

			if (getParameter("POLLTIME") == null)
			{
				m_nPollTime = 100;
			}
			else
			{
				m_nPollTime = Integer.parseInt(getParameter("POLLTIME"));
			}

			if (getParameter("STARTRANGE") == null)
			{
				m_nRangeLow = -20;
			}
			else
			{
				m_nRangeLow = Integer.parseInt(getParameter("STARTRANGE"));
			}

			if (getParameter("ENDRANGE") == null)
			{
				m_nRangeHigh = 20;
			}
			else
			{
				m_nRangeHigh = Integer.parseInt(getParameter("ENDRANGE"));
			}

			if (getParameter("THRESHOLDYELLOW") == null)
			{
				m_nThresholdYellow = 0;
			}
			else
			{
				m_nThresholdYellow = Integer
					.parseInt(getParameter("THRESHOLDYELLOW"));
			}

			if (getParameter("THRESHOLDRED") == null)
			{
				m_nThresholdRed = 10;
			}
			else
			{
				m_nThresholdRed = Integer.parseInt(getParameter("THRESHOLDRED"));
			}

			// Set position for each input (valid positions are 0 to 4)
			if (getParameter("MICPODPOS") == null)
			{
				m_nMicPodPos = 0;
			}
			else
			{
				// The parameter is 1-based and stored 0-based, so MICPODPOS=1 gives slot 0;
				// anything outside 1 to 5 falls back to the default.
				m_nMicPodPos = Integer.parseInt(getParameter("MICPODPOS")) - 1;
				if (m_nMicPodPos < 0 || m_nMicPodPos > 4)
				{
					m_nMicPodPos = 0;
				}
			}

			if (getParameter("LINEINPOS") == null)
			{
				m_nLineInPos = 1;
			}
			else
			{
				m_nLineInPos = Integer.parseInt(getParameter("LINEINPOS")) - 1;
				if (m_nLineInPos < 0 || m_nLineInPos > 4)
				{
					m_nLineInPos = 1;
				}
			}

			if (getParameter("LINEINREDPOS") == null)
			{
				m_nLineInRedPos = 1;
			}
			else
			{
				m_nLineInRedPos = Integer.parseInt(getParameter("LINEINREDPOS")) - 1;
				if (m_nLineInRedPos < 0 || m_nLineInRedPos > 4)
				{
					m_nLineInRedPos = 1;
				}
			}

			if (getParameter("BALANCEDINPOS") == null)
			{
				m_nBalancedInPos = 2;
			}
			else
			{
				m_nBalancedInPos = Integer.parseInt(getParameter("BALANCEDINPOS")) - 1;
				if (m_nBalancedInPos < 0 || m_nBalancedInPos > 4)
				{
					m_nBalancedInPos = 2;
				}
			}

			if (getParameter("LINEINWHITEPOS") == null)
			{
				m_nLineInWhitePos = 2;
			}
			else
			{
				m_nLineInWhitePos = Integer.parseInt(getParameter("LINEINWHITEPOS")) - 1;
				if (m_nLineInWhitePos < 0 || m_nLineInWhitePos > 4)
				{
					m_nLineInWhitePos = 2;
				}
			}

			if (getParameter("FARINPUTPOS") == null)
			{
				m_nFarInputPos = 3;
			}
			else
			{
				m_nFarInputPos = Integer.parseInt(getParameter("FARINPUTPOS")) - 1;
				if (m_nFarInputPos < 0 || m_nFarInputPos > 4)
				{
					m_nFarInputPos = 3;
				}
			}

			if (getParameter("VCRPOS") == null)
			{
				m_nVCRPos = 4;
			}
			else
			{
				m_nVCRPos = Integer.parseInt(getParameter("VCRPOS")) - 1;
				if (m_nVCRPos < 0 || m_nVCRPos > 4)
				{
					m_nVCRPos = 4;
				}
			}

			if (getParameter("AUXPOS") == null)
			{
				m_nAuxPos = 1;
			}
			else
			{
				m_nAuxPos = Integer.parseInt(getParameter("AUXPOS")) - 1;
				if (m_nAuxPos < 0 || m_nAuxPos > 4)
				{
					m_nAuxPos = 1;
				}
			}

			// Set label for dB
			String szdb = getParameter("DB");
			if (szdb == null || szdb.length() == 0)
			{
				m_szDB = new String("dB");
			}
			else
			{
				m_szDB = szdb;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void initComponents() throws Exception
	{
		this.setLocation(new Point(0, 0));
		this.setSize(new Dimension(400, 200));
		this.setLayout(null);
	}

	// This is to prevent flickering.
	// This will be called before paint is called to draw something on the
	// screen.
	public void update(Graphics g)
	{
		paint(g);
	}

	/**
	 * Draws audiometer
	 */
	public void paint(Graphics g)
	{
		String szTmp;

		// Built once at the first paint and reused, so a later size change is not followed.
		if (m_imgBuffer == null)
		{
			m_imgBuffer = createImage(getSize().width, getSize().height);
		}

		int x_offset = 2;
		int y_offset = m_dimBar.height;

		int x_loffset = x_offset + 175;
		int y_loffset = 5;

		Graphics eg = m_imgBuffer.getGraphics();

		eg.setClip(0, 0, getSize().width, getSize().height);
		eg.clearRect(0, 0, getSize().width, getSize().height);

		// Draw labels for range
		int nTimestep = 10;
		if (m_nRangeHigh > m_nRangeLow)
		{
			// Four equal steps label the five tick marks, e.g. -20..20 gives a step of 10 and
			// labels -20, -10, 0, 10, 20; integer division can leave the last label off the even
			// spacing.
			nTimestep = (m_nRangeHigh - m_nRangeLow) / 4;
		}

		eg.drawString(String.valueOf(m_nRangeLow), x_loffset, y_offset);
		eg.drawString(String.valueOf(m_nRangeLow + nTimestep), x_loffset
			+ m_dimBar.width / 4 - 6, y_offset);

		szTmp = String.valueOf(m_nRangeLow + 2 * nTimestep);
		szTmp += " " + m_szDB;

		eg.drawString(szTmp, x_loffset + m_dimBar.width / 2 - 6, y_offset);

		eg.drawString(String.valueOf(m_nRangeHigh - nTimestep), x_loffset
			+ m_dimBar.width * 3 / 4 - 6, y_offset);
		eg.drawString(String.valueOf(m_nRangeHigh), x_loffset + m_dimBar.width
			- 13, y_offset);

		y_offset += m_dimBar.height + 5;
		y_loffset += m_dimBar.height + 5;

		// Print a bar for each input???
		for (int i = 0; i < m_vecAllInput.size(); ++i)
		{
			InputInfo info = (InputInfo) m_vecAllInput.elementAt(i);

			// Slots not filled by this poll stay null and are skipped, so they take no vertical
			// space.
			if (info != null)
			{
				// Ok, Don't need to show these two for V-series!
				if (m_szModel.equalsIgnoreCase("V400")
					|| m_szModel.equalsIgnoreCase("V500")
					|| m_szModel.equalsIgnoreCase("V700")
					|| m_szModel.equalsIgnoreCase("VSX 3000"))
				{
					if (info.m_szName.equalsIgnoreCase("lineinred")
						|| info.m_szName.equalsIgnoreCase("lineinwhite"))
					{
						continue;
					}
				}

				if (m_szModel.equalsIgnoreCase("VSX 3000"))
				{

				}
				// Get current value for level
				int nCurrentLevel = info.getCurrentLevel();
				double dwidth = m_nRangeHigh - m_nRangeLow;
				// Fraction of the range the level covers, e.g. range -20..20 and level 0 give
				// (0+20)/40 = 0.5, so 110 of the 220-pixel bar.
				double dinterval = (nCurrentLevel - m_nRangeLow) / dwidth;

				double peakwidth = m_nRangeHigh - m_nRangeLow;
				double peakinterval = (info.getPeakLevel() - m_nRangeLow)
					/ peakwidth;

				// A level below m_nRangeLow gives a negative width, and fillRect then draws
				// nothing for it.
				int draw_level = (int) (m_dimBar.width * dinterval);

				if (draw_level < 0)
				{
					System.out.println("draw_level < 0!!");
				}

				// Draw label for each bar????
				eg.setColor(m_colorForeGround);

				eg.drawString(info.m_szLabel.toString(), x_offset, y_offset);

				y_offset += m_dimBar.height + 5;

				eg.fillRect(x_loffset, y_loffset, draw_level, m_dimBar.height);

				// Divide bar in two halfs and fill half part with next color
				int nHalf = m_dimBar.width / 2;

				// Fill the last quarter of the bar with the third color
				int nThreeQuarter = m_dimBar.width * 3 / 4;

				// Green covers the whole filled length first; yellow and red are painted over the
				// parts beyond the half and three-quarter marks.
				eg.setColor(Color.green);
				eg.fillRect(x_loffset, y_loffset, draw_level, m_dimBar.height);

				// Yellow starts at the bar's midpoint whatever the threshold value, so the
				// threshold only decides whether that part is recoloured.
				if (nCurrentLevel > m_nThresholdYellow)
				{
					eg.setColor(Color.yellow);
					eg.fillRect(x_loffset + nHalf, y_loffset, draw_level
						- nHalf, m_dimBar.height);
				}

				// See if last 1/4 part of bar graph is greater than
				// m_nThresholdRed
				// if yes, fill it with red color.
				if (nCurrentLevel > m_nThresholdRed)
				{
					eg.setColor(Color.red);
					eg.fillRect(x_loffset + nThreeQuarter, y_loffset, draw_level
						- nThreeQuarter, m_dimBar.height);
				}

				// Draw rectangle for bar
				eg.setColor(Color.black);
				eg.draw3DRect(x_loffset, y_loffset, m_dimBar.width - 1,
					m_dimBar.height - 1, true);

				y_loffset += m_dimBar.height + 5;
			}
		}

		// Everything is drawn to the offscreen image and copied in one drawImage call.
		super.paint(eg);
		// Draw to original graphics
		g.drawImage(m_imgBuffer, 0, 0, this);

		eg.dispose();
	}

	/**
	 * Start the applet
	 */
	public void start()
	{
		m_classTimer = new Timer(this, m_nPollTime);
		m_classTimer.start();
	}

	/**
	 * Stop the applet
	 */
	public void stop()
	{
		m_classTimer.interrupt();
		// Remove objects we created
		m_tagLst.clear();
	}

	/**
	 * Destroy the applet
	 */
	public void destroy()
	{
	}

	/**
	 * Add input inforamtion to Vector
	 */
	public void addInputInfo(InputInfo in)
	{
		// Each name goes to its configured slot 0 to 4; a name not listed here is dropped, and two
		// names sharing a slot leave only the later one.
		if (in.m_szName.equalsIgnoreCase("micpod"))
		{
			m_vecAllInput.setElementAt(in, m_nMicPodPos);
		}
		else if (in.m_szName.equalsIgnoreCase("linein"))
		{
			m_vecAllInput.setElementAt(in, m_nLineInPos);
		}
		else if (in.m_szName.equalsIgnoreCase("farin"))
		{
			m_vecAllInput.setElementAt(in, m_nFarInputPos);
		}
		else if (in.m_szName.equalsIgnoreCase("vcr"))
		{
			m_vecAllInput.setElementAt(in, m_nVCRPos);
		}
		else if (in.m_szName.equalsIgnoreCase("aux"))
		{
			m_vecAllInput.setElementAt(in, m_nAuxPos);
		}
		else if (in.m_szName.equalsIgnoreCase("balancedin"))
		{
			m_vecAllInput.setElementAt(in, m_nBalancedInPos);
		}
		else if (in.m_szName.equalsIgnoreCase("balancedin"))
		{
			m_vecAllInput.setElementAt(in, m_nAuxPos);
		}
		else if (in.m_szName.equalsIgnoreCase("lineinred"))
		{
			m_vecAllInput.setElementAt(in, m_nLineInRedPos);
		}
		else if (in.m_szName.equalsIgnoreCase("lineinwhite"))
		{
			m_vecAllInput.setElementAt(in, m_nLineInWhitePos);
		}
	}

	public void getCurrentStat()
	{
		try
		{
			// Emptying then setSize(5) leaves five null slots, so an input missing from this poll
			// is not drawn with last poll's values.
			m_vecAllInput.removeAllElements();

			// May be we need to clear this ??
			m_vecAllInput.setSize(5);
			// The parse fills m_vecAllInput through addInputInfo, so the vector must be cleared
			// and resized to 5 slots first; setElementAt on an empty vector would throw.
			m_xmlAudio.doParse(getCodeBase() + "AudioMeter.xml");
			repaint();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void drawCurrentStat(String xml)
	{
		try
		{
			m_vecAllInput.removeAllElements();

			// May be we need to clear this ??
			m_vecAllInput.setSize(5);
			m_xmlAudio.doParseString(xml);
			repaint();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
