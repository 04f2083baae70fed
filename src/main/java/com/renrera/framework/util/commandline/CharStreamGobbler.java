package com.renrera.framework.util.commandline;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Thread for consuming the output from an {@link ExternalProcess} and
 * storing it in a {@link StringBuffer}
 * 
 * @see ExternalProcess
 */
class CharStreamGobbler extends StreamGobbler
{
	// ------------------------------------------------------------------------
	// CONSTRUCTORS
	// ------------------------------------------------------------------------

	/**
	 * Constructor
	 * 
	 * @param a_sbOutput the string buffer to hold the gobbled input
	 * @param a_sCharSet The character set for the character stream
	 */
	public CharStreamGobbler(StringBuffer a_sbOutput, String a_sCharSet)
	{
		super();
		
		m_sbOutput = a_sbOutput;
		m_sCharSet = a_sCharSet;
	}

	// ------------------------------------------------------------------------
	// IMPLEMENTING THE ABSTRACT METHOD FROM THE PARENT!
	// ------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 * @see com.renrera.framework.util.commandline.StreamGobbler#readAllInput()
	 */
	@Override
	protected void readAllInput() throws IOException
	{
		// If the character set is null, the InputStreamReader constructor throws
		// NullPointerException; an unknown name throws UnsupportedEncodingException.
		InputStreamReader isr = new InputStreamReader(m_inputStream, m_sCharSet);
		BufferedReader br = new BufferedReader(isr);
		
		int iChar = -1;
		
		// The input is drained even when there is no output buffer, so the child process never
		// blocks on a full pipe.
		while ((iChar = br.read()) != -1)
		{
			if (m_sbOutput != null)
			{
				m_sbOutput.append((char) iChar);
			}
		}


		// Strip a single trailing line ending
		if (m_sbOutput != null)
		{
			// This removes "\n" first and then a "\r", so "\r\n", "\n" or a lone "\r" at the end
			// is stripped once. Earlier line endings stay in place.
			if(m_sbOutput.length() > 0 && m_sbOutput.charAt(m_sbOutput.length()-1) == '\n')
			{
				m_sbOutput.deleteCharAt(m_sbOutput.length()-1);
			}
			if(m_sbOutput.length() > 0 && m_sbOutput.charAt(m_sbOutput.length()-1) == '\r')
			{
				m_sbOutput.deleteCharAt(m_sbOutput.length()-1);
			}
		}
		
	}

	// ------------------------------------------------------------------------
	// MEMBER VARIABLES
	// ------------------------------------------------------------------------

	/** 
	 * The string buffer that will hold the gobbled input.
	 */
	private StringBuffer m_sbOutput = null;
	
	/**
	 * The character encoding of the data.
	 */
	private String m_sCharSet;
};
