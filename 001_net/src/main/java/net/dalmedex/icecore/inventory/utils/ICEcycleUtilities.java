package net.dalmedex.icecore.inventory.utils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.Properties;

import javax.swing.JOptionPane;

import net.dirtt.icelib.main.Solution;
import net.dirtt.utilities.IceOptionPane;
import net.dirtt.utilities.Pair;
import net.dalmedex.icecore.inventory.ICEcycleAttributeNameConstants;

import org.apache.log4j.Logger;

public class ICEcycleUtilities
{
	private static Logger logger = Logger.getLogger(ICEcycleUtilities.class);
	
	/**
	 * Default maximum number of stock plan tags, used when the solution does not set one.
	 */
	private static final int DEFAULT_MAX_STOCK_PLAN_TAGS = 3;
	public static final String EXCEEDING_MAX_STOCK_PLAN_TAGS_STRING = "See Tag Rep.";

	
	public static int getMaxStockPlanTags(Solution sol)
	{
		return sol.getAttributeValueAsInt(ICEcycleAttributeNameConstants.MAX_STOCK_PLAN_TAGS, DEFAULT_MAX_STOCK_PLAN_TAGS);
	}
	
	/**
	 * Writes only when the value differs from the current one, so setting 3 on a solution without
	 * the attribute writes nothing.
	 */
	public static void setMaxStockPlanTags(Solution sol, int maxStockPlanTags)
	{
		if (maxStockPlanTags != getMaxStockPlanTags(sol))
		{
			sol.applyChangesForAttribute(ICEcycleAttributeNameConstants.MAX_STOCK_PLAN_TAGS, "" + maxStockPlanTags);
		}
	}
	
	/**
	 * Converts a set of Pair<String, String> tags into a string. The prefix is used in front of each tag.
	 * The delimiter is used in-between 2 tags.
	 * 
	 * @param  stockTags	The stock plan tags to be converted into a string. They are given as a Collection of
	 * 						Pair objects, each written as first-second.
	 * @param  delimiter	The delimiter between 2 tags. Ex: ','
	 * @param  prefix		The prefix to appear at the start of all tags. Ex: 'Fam-'
	 * @return				A string consisting of all of the stock tags.
	 */
	public static String getTagString(Collection<Pair<String, String>> stockTags, String delimiter, String prefix)
	{
		StringBuffer sb = new StringBuffer();
		if (stockTags != null)
		{
			for (Pair<String,String> tag : stockTags)
			{
				if (sb.length() != 0)
				{
					sb.append(delimiter);
				}
				// Tags (A,1) and (B,2) with delimiter "," and prefix "Fam-" give
				// "Fam-A-1,Fam-B-2". A null or empty collection gives "".
				sb.append(prefix + tag.first + "-" + tag.second);
			}
		}
		return sb.toString();
	}
	
	private static Properties props = null;
	/**
	 * The path is relative to the working directory. If loading fails, props stays empty but not
	 * null, so the dialog appears only once.
	 */
	private static void loadProperties()
	{
		props = new Properties();
		String fileName = "Property_Files/icebox.reconfigure";
		File propFile = new File(fileName);
		try (FileReader reader = new FileReader(propFile))
		{
			props.load(reader);
		}
		catch(IOException e)
		{
			IceOptionPane.showMessageDialog(null, "Could not find reconfiguration file.", "File Error", JOptionPane.ERROR_MESSAGE);
			logger.error("Could not find reconfiguration file.", e);
		}
    }
	
	/**
	 * Properties load on the first call. Returns null when the key is absent or the file could not
	 * be read.
	 */
	public static String getOnlineHelpURL()
	{
		if (props == null) loadProperties();
		return props.getProperty("url.onlineHelp");
	}
}
