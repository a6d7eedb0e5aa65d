package rallavex.statsutil;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.ext.Attributes2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the XML parsers: parses a document with the JDK's SAX parser and hands its events to
 * the overridable methods below. The text between two tags reaches charData in one call.
 */
public class XmlApp
{
	public void startDocument()
	{
	}

	public void endDocument()
	{
	}

	public void attribute( String name, String value, boolean specified )
	{
	}

	public void startElement( String tag )
	{
	}

	public void charData( char[] data, int offset, int length )
	{
	}

	public void endElement( String tag )
	{
	}

	/**
	 * The characters as a String value.
	 */
	public String escape( char[] data, int length )
	{
		return new String( data, 0, length );
	}

	/**
	 * Parse the document at url
	 */
	public void doParse( String url ) throws Exception
	{
		parse( new InputSource( url ) );
	}

	/**
	 * Parse the document given as text
	 */
	public void doParseString( String xml ) throws Exception
	{
		parse( new InputSource( new StringReader( xml ) ) );
	}

	void parse( InputSource source ) throws Exception
	{
		SAXParserFactory.newInstance().newSAXParser().parse( source, new DefaultHandler()
		{
			StringBuilder m_text = new StringBuilder();

			// SAX may split one run of text over several characters calls, as around an entity;
			// buffering here and flushing at the next tag gives charData the whole text in one
			// call.
			void flushText()
			{
				if( m_text.length() > 0 )
				{
					char[] data = m_text.toString().toCharArray();
					m_text.setLength( 0 );
					charData( data, 0, data.length );
				}
			}

			public void startDocument()
			{
				XmlApp.this.startDocument();
			}

			public void endDocument()
			{
				XmlApp.this.endDocument();
			}

			public void startElement( String uri, String localName, String qName, Attributes attrs )
			{
				// Text before this tag is delivered first, then its attributes, then startElement.
				flushText();
				for( int i = 0; i < attrs.getLength(); ++i )
				{
					// Without Attributes2 every attribute counts as specified; with it, values
					// defaulted by the DTD report false.
					attribute( attrs.getQName( i ), attrs.getValue( i ),
						!( attrs instanceof Attributes2 ) || ( ( Attributes2 )attrs ).isSpecified( i ) );
				}
				XmlApp.this.startElement( qName );
			}

			public void characters( char[] data, int offset, int length )
			{
				m_text.append( data, offset, length );
			}

			public void endElement( String uri, String localName, String qName )
			{
				flushText();
				XmlApp.this.endElement( qName );
			}
		} );
	}
}
