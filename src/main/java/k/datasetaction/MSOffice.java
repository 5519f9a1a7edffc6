/*
 * Before a dataset is opened, preProcess finds the dataset's item revision and that revision's
 * master form. It reads the multi-valued preference named PREF_SIGN followed by the revision type,
 * and parsePref turns each entry into a key/value pair taken from the form. The pairs are joined
 * as key=value separated by "|" and written, replacing any earlier content, to FILENAME in the
 * folder named by the "temp" environment variable. postProcess does nothing and returns false, and
 * preProcess returns 0 on every path, including errors.
 */
package k.datasetaction;

import com.teamcenter.rac.kernel.AEShell;
import com.teamcenter.rac.kernel.InterfaceDatasetAction;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.util.MessageBox;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.LinkedHashMap;

import k.util.KUtil;

public class MSOffice implements InterfaceDatasetAction {
	public static final String PREF_SIGN = "Connor_Signature_";
	public static final String FILENAME = "signature.txt";

	@Override
	public boolean postProcess(TCComponentDataset dataset, String filePath, int i)
	{
		return false;
	}

	@Override
	public int preProcess(TCComponentDataset dataset, AEShell shell, int i)
	{
		System.out.println("Open dataset: " + dataset);
		try
		{
			TCPreferenceService tcp = dataset.getSession().getPreferenceService();

			String tempFolder = System.getenv("temp");

			// The dataset's "item_revision" reference is cast directly to a revision. A null
			// result ends the method before any file is written.
			TCComponentItemRevision rev = (TCComponentItemRevision) dataset.getReferenceProperty("item_revision");
			System.out.println("Revision: " + rev);
			if (rev == null)
				return 0;
			// Both the revision and the form are refreshed before they are read, so the type and
			// property values used below are current.
			rev.refresh();
			TCComponent form = rev.getRelatedComponent("IMAN_master_form_rev");
			System.out.println("Master Form: " + form);
			if (form == null)
				return 0;
			form.refresh();
			System.out.println("File Path: " + tempFolder);
			System.out.println("Revision Type: " + rev + " -> " + rev.getType());
			String prefName = PREF_SIGN + rev.getType();

			System.out.println("Read Config From Pref: " + prefName);

			String[] prefs = tcp.getStringValues(prefName);

			int len = KUtil.getLen(prefs);
			if (len == 0)
			{
				System.out.println("Pref not found. Cancel Signature");
				return 0;
			}

			// A LinkedHashMap keeps the keys in preference order for the output. A repeated key
			// overwrites its earlier value but keeps the position where it first appeared.
			LinkedHashMap<String, String> info = new LinkedHashMap<String, String>();

			for (int j = 0; j < len; j++)
			{
				String pref = prefs[j];
				System.out.println("" + (j + 1) + ". " + pref);

				parsePref(form, pref, info);
			}
			if (info.size() == 0)
			{
				System.out.println("No Valid Pref");
				return 0;
			}
			String filePath = tempFolder + "\\" + FILENAME;
			System.out.println("Signature File: " + filePath);


			StringBuilder content = new StringBuilder();

			for (String key : info.keySet())
			{
				String val = info.get(key);

				// For example, {A=1, B=2} builds "A=1|B=2|", and the trim below removes the
				// trailing "|" to give "A=1|B=2".
				content.append(key).append("=").append(val).append("|");
			}

			if (content.length() > 0)
				content.setLength(content.length() - 1);
			System.out.println("Info:\n" + content.toString());

			// With append set to false, each open overwrites the previous signature file.
			// Try-with-resources closes the writer even if the write fails.
			try (BufferedWriter writer = new BufferedWriter(new FileWriter(new File(filePath), false))) {
				writer.write(content.toString());
				writer.flush();
			}
			System.out.println("Temp File is Generated.");
		}
		catch (Exception e)
		{
			// Any failure is printed and shown in a message box, and the method still returns 0.
			e.printStackTrace();
			MessageBox.post(e);
		}
		return 0;
	}

	/**
	 * Each entry has the form key=propName=splitter=index, and only the key is required. With
	 * "Name=object_name", the key Name gets the form's displayable object_name. If the property is
	 * missing, the property name itself is stored; an empty propName stores "". With "D=desc=-=1"
	 * and desc "A-B-C", the regex split gives "B". An index out of range gives "". A non-numeric
	 * index leaves the value unsplit.
	 */
	private void parsePref(TCComponent form, String pref, LinkedHashMap<String, String> info)
	throws Exception
	{
		if (KUtil.isEmpty(pref))
			return;

		String propName = "";
		String key = null;
		String splitter = null;
		String indStr = null;
		// The limit of -1 keeps trailing empty fields, so "K=" still yields two parts.
		String[] split = pref.split("=", -1);
		int l = KUtil.getLen(split);
		if (l > 0)
			key = split[0].trim();
		if (l > 1)
			propName = split[1].trim();
		if (l > 2)
			splitter = split[2].trim();
		if (l > 3)
			indStr = split[3].trim();
		// An entry with no key is skipped and adds nothing to info.
		if (KUtil.isEmpty(key))
		{
			System.out.println(">> ERROR CONFIG");
			return;
		}
		String propVal = propName;
		if (!KUtil.isEmpty(propName))
		{
			TCProperty prop = form.getTCProperty(propName);
			if (prop == null)
				System.out.println(">> Property not exist: " + propName);
			else
				propVal = prop.getDisplayableValue();
		}

		System.out.println(">> " + key + " = " + propVal);
		if (!KUtil.isEmpty(splitter) && !KUtil.isEmpty(indStr))
		{
			try
			{
				int ind = Integer.parseInt(indStr);
				String[] propValSplit = propVal.split(splitter, -1);
				if (KUtil.getLen(propValSplit) > ind && ind >= 0)
					propVal = propValSplit[ind];
				else
					propVal = "";
				System.out.println(">> [Split] " + key + " = " + propVal);
			}
			catch (Exception e) { e.printStackTrace(); }
		}
		info.put(key, propVal);
	}
}
