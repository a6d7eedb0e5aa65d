/*
 * Tests the AudioMeter applet by hosting it in a real AWT frame, with a stub that serves PARAM
 * values from a map and uses a temporary folder as both document base and code base. Each test
 * loads a meter through load and builds level documents with input and levels. It feeds them
 * either straight to drawCurrentStat or through a polled file in the codebase. It then checks the
 * InputInfo held in each slot, or pixels painted into an offscreen image. The frame is disposed
 * after every test.
 */
package rallavex.audiometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AudioMeterTest
{
	/**
	 * A fresh folder for each test, so the AudioMeter.xml written by the polling test never
	 * reaches another test.
	 */
	@Rule
	public TemporaryFolder codebase = new TemporaryFolder();

	Frame frame = new Frame();

	@After
	public void closeFrame()
	{
		frame.dispose();
	}

	/** Loads the applet in a shown frame with the PARAMs given as name, value pairs, then inits it. */
	AudioMeter load( String... params ) throws Exception
	{
		// params alternate name and value, so they must come in pairs; a lone trailing name would
		// index past the array end.
		final Map<String, String> map = new HashMap<String, String>();
		for( int i = 0; i < params.length; i += 2 )
		{
			map.put( params[i], params[i + 1] );
		}
		// Document base and code base are the same folder, so a file written there is what the
		// meter reads when it polls.
		final URL base = codebase.getRoot().toURI().toURL();
		AudioMeter meter = new AudioMeter();
		meter.setStub( new AppletStub()
		{
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return base; }
			public URL getCodeBase() { return base; }
			public String getParameter( String name ) { return map.get( name ); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize( int width, int height ) { }
		} );
		// Sized before it shows, as its host sizes it from the page
		frame.setLayout( null );
		// The null layout keeps the meter at exactly 400x200 inside a slightly larger frame,
		// matching the image that paint draws into.
		frame.setSize( 420, 240 );
		meter.setSize( 400, 200 );
		frame.add( meter );
		frame.setVisible( true );
		// The host calls init on the event thread
		EventQueue.invokeAndWait( meter::init );
		return meter;
	}

	static String input( String name, int current, String label )
	{
		// The one value fills both CURRENT and PEAK, and the label sits inside TRANSLATE so it can
		// be looked up in the meter's translations.
		return "<INPUT><NAME>" + name + "</NAME><CURRENT>" + current + "</CURRENT><PEAK>" + current
			+ "</PEAK><LABEL><TRANSLATE>" + label + "</TRANSLATE></LABEL></INPUT>";
	}

	static String levels( String... inputs )
	{
		return "<?xml version=\"1.0\"?>\n<AUDIOMETER>\n" + String.join( "\n", inputs ) + "\n</AUDIOMETER>";
	}

	static InputInfo slot( AudioMeter meter, int slot )
	{
		// Slots without an input hold null, as the last test expects for slot 1.
		return ( InputInfo )meter.m_vecAllInput.elementAt( slot );
	}

	/** Paints on the event thread, where the host's own repaints run too. */
	BufferedImage paint( AudioMeter meter ) throws Exception
	{
		// Same 400x200 size as the meter, so pixel coordinates in the tests match its layout.
		BufferedImage image = new BufferedImage( 400, 200, BufferedImage.TYPE_INT_RGB );
		EventQueue.invokeAndWait( () -> meter.paint( image.getGraphics() ) );
		return image;
	}

	@Test
	public void initReadsRangeAndSlotsFromParams() throws Exception
	{
		AudioMeter meter = load( "MODEL", "VSX 7000", "BGCOLOR", "102030", "STARTRANGE", "-30",
			"ENDRANGE", "10", "MICPODPOS", "3", "VCRPOS", "9" );
		assertEquals( -30, meter.m_nRangeLow );
		assertEquals( 10, meter.m_nRangeHigh );

		meter.drawCurrentStat( levels( input( "micpod", 0, "m" ), input( "vcr", 0, "v" ) ) );
		assertEquals( "micpod", slot( meter, 2 ).m_szName );
		assertEquals( "vcr", slot( meter, 4 ).m_szName );

		// A colour that is not plain hex leaves the later settings at their defaults
		meter = load( "BGCOLOR", "#102030", "POLLTIME", "1000" );
		// POLLTIME 1000 is given, yet the expected value is 100 because the colour failed to parse
		// first.
		assertEquals( 100, meter.m_nPollTime );
		meter.drawCurrentStat( levels( input( "micpod", 0, "m" ), input( "vcr", 0, "v" ) ) );
		assertEquals( "micpod", slot( meter, 0 ).m_szName );
		assertEquals( "vcr", slot( meter, 4 ).m_szName );
	}

	@Test
	public void pollingReadsCodebaseUntilStopped() throws Exception
	{
		File xml = new File( codebase.getRoot(), "AudioMeter.xml" );
		Files.writeString( xml.toPath(), levels( input( "farin", 5, "far" ) ) );
		AudioMeter meter = load( "MODEL", "VSX 7000", "POLLTIME", "50" );
		meter.start();
		// At a 50 ms poll, 500 ms allows about ten reads, leaving margin before the first one
		// lands.
		Thread.sleep( 500 );
		assertEquals( "5", slot( meter, 3 ).m_szCurrent );

		meter.stop();
		// Waits up to 2 s for the timer thread to end; rewriting the file with 9 and then sleeping
		// six poll periods shows that no later read happens.
		meter.m_classTimer.join( 2000 );
		Files.writeString( xml.toPath(), levels( input( "farin", 9, "far" ) ) );
		Thread.sleep( 300 );
		assertEquals( "5", slot( meter, 3 ).m_szCurrent );
	}

	@Test
	public void drawCurrentStatPlacesInputsByName() throws Exception
	{
		AudioMeter meter = load( "MODEL", "VSX 7000", "AUXPOS", "3" );
		meter.drawCurrentStat( levels( input( "micpod", 0, "a" ), input( "linein", 0, "b" ),
			input( "aux", 0, "c" ), input( "farin", 0, "d" ), input( "vcr", 0, "e" ) ) );
		String[] expected = { "micpod", "linein", "aux", "farin", "vcr" };
		for( int i = 0; i < 5; ++i )
		{
			assertEquals( expected[i], slot( meter, i ).m_szName );
		}
	}

	@Test
	public void vSeriesDrawsNoLineInRedOrWhiteBar() throws Exception
	{
		AudioMeter meter = load( "MODEL", "V500" );
		meter.drawCurrentStat( levels( input( "micpod", 15, "m" ), input( "lineinred", 15, "r" ),
			input( "lineinwhite", 15, "w" ) ) );
		BufferedImage image = paint( meter );
		// Row 45 crosses the first bar and row 75 the second; for V500 only micpod's green bar is
		// expected, and the line-in row shows plain background.
		assertEquals( Color.green.getRGB(), image.getRGB( 200, 45 ) );
		assertEquals( meter.getBackground().getRGB(), image.getRGB( 200, 75 ) );
	}

	@Test
	public void translationsLabelInputsUntilStop() throws Exception
	{
		// A 60 s poll keeps the timer from reading during the test, so only the explicit
		// drawCurrentStat calls fill the slots.
		AudioMeter meter = load( "MODEL", "VSX 7000", "POLLTIME", "60000" );
		meter.start();
		meter.setTagItem( "MIC", "Microphone" );
		String xml = levels( input( "micpod", 0, "MIC" ), input( "vcr", 0, "VCR" ) );
		meter.drawCurrentStat( xml );
		assertEquals( "Microphone", slot( meter, 0 ).m_szLabel );
		assertEquals( "VCR", slot( meter, 4 ).m_szLabel );

		meter.stop();
		meter.drawCurrentStat( xml );
		assertEquals( "MIC", slot( meter, 0 ).m_szLabel );
	}

	@Test
	public void paintColoursBarsByThreshold() throws Exception
	{
		// A page without MODEL
		AudioMeter meter = load( "THRESHOLDYELLOW", "0", "THRESHOLDRED", "10" );
		// vcr at -5 is below the yellow threshold of 0, so its whole row from x=178 to 395 must
		// have neither yellow nor red.
		meter.drawCurrentStat( levels( input( "micpod", 18, "m" ), input( "vcr", -5, "v" ) ) );
		BufferedImage image = paint( meter );
		// micpod's bar: last quarter from x=342 is red
		assertEquals( Color.red.getRGB(), image.getRGB( 360, 45 ) );
		// vcr's bar: green only
		for( int x = 178; x < 396; ++x )
		{
			int rgb = image.getRGB( x, 75 );
			assertTrue( "x=" + x, rgb != Color.yellow.getRGB() && rgb != Color.red.getRGB() );
		}
		assertEquals( Color.green.getRGB(), image.getRGB( 200, 75 ) );
	}

	@Test
	public void textSplitByEntityReachesParserWhole() throws Exception
	{
		AudioMeter meter = load( "MODEL", "VSX 7000" );
		// The &amp; entity can split the label across several characters callbacks; XmlApp buffers
		// them, so the label arrives as "In & out".
		meter.drawCurrentStat( levels( input( "micpod", 0, "In &amp; out" ) ) );
		assertEquals( "In & out", slot( meter, 0 ).m_szLabel );
		assertNull( slot( meter, 1 ) );
	}
}
