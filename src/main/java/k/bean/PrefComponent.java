/*
 * Builds one labelled input row from a preference string and binds it to a Teamcenter item
 * revision and, optionally, a BOM line. init strips the leading required and read-only markers,
 * then splits the rest on '=' into title, target property, source property, choice list and text
 * length. initPanel then creates a LOV displayer, combo box or text field, and initComponent
 * applies the flags and loads a starting value. getValue reads back the stored value, not the
 * label, and both static helpers resolve '+'-joined property paths such as REV.object_name.
 * setDisableOthers links rows so that once any row has a value, the empty ones are locked.
 */
package k.bean;

import com.teamcenter.rac.common.lov.view.components.LOVDisplayer;
import com.teamcenter.rac.common.lov.view.components.LOVSelectionDisplayView;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Utilities;
import com.teamcenter.rac.util.combobox.iComboBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import k.KLocale;
import k.util.KUtil;

public class PrefComponent {
    /**
     * When both markers are used, this one must come first, because init tests it before READONLY.
     * "*#T" sets both flags, but "#*T" leaves "*T" as the title.
     */
    public static final String REQUIRE = "*";
    public static final String READONLY = "#";

    private JPanel panel;
    private String configStr;

    protected boolean require = false;
    protected boolean readonly = false;

    protected String title;
    protected String propConfig;

    /**
     * Property path whose value fills the field whenever a revision is given, whether or not the
     * row is being edited. It takes priority over propConfig in initComponent.
     */
    protected String fromPropConfig;

    /**
     * Relation names taken from "type-relation" choice entries. They are filled only when
     * propConfig is object_type and are read by getAddtionalValue.
     */
    private String[] additional;

    /**
     * Stored choice values; displayLov holds the labels at the same indexes, and for rows other
     * than object_type both refer to the same array.
     */
    private String[] lov;
    private String[] displayLov;

    protected iTextField textField;

    protected iComboBox comboBox;
    protected LOVDisplayer lovBox;

    /**
     * -1 means no length was configured, so the text field defaults to width 12.
     */
    private int textLength = -1;
    private TCComponentItemRevision rev;
    /**
     * In edit mode, the target property must resolve to a descriptor or the row is rejected, and
     * its current value is loaded.
     */
    private boolean isEdit = false;
    private TCComponentBOMLine bomline;

    public String getPropConfig() {
        return propConfig;
    }

    public boolean isReadOnly() {
        return readonly;
    }

    public PrefComponent(String pref, TCComponentItemRevision targetRev, boolean isEdit) {
        this(pref, null, targetRev, isEdit);
    }

    public PrefComponent(String pref, TCComponentBOMLine targetLine, TCComponentItemRevision targetRev, boolean isEdit) {
        configStr = pref;
        this.rev = targetRev;
        this.bomline = targetLine;
        this.isEdit = isEdit;
    }

    /**
     * Returns false when the string is empty, when it yields no title, or when edit mode cannot
     * resolve the target property. It must be called before the panel or any value is used, since
     * it creates the widgets.
     */
    public boolean init(TCSession session) throws Exception {
        if (KUtil.isEmpty(configStr)) {
            return false;
        }
        if (configStr.startsWith(REQUIRE)) {
            configStr = configStr.substring(1);
            require = true;
        }
        if (configStr.startsWith(READONLY)) {
            configStr = configStr.substring(1);
            readonly = true;
        }
        // Format: title=propConfig=fromPropConfig=lov1;lov2=textLength
        String[] split = configStr.split("=", -1);
        // The -1 limit keeps trailing empty fields. Example: "*Name=REV.object_name==A;B=20" sets
        // require, title "Name", propConfig "REV.object_name", an empty fromPropConfig, choices
        // [A, B] and textLength 20.
        int len = KUtil.getLen(split);
        if (len > 0) {
            title = split[0];
        }
        if (len > 1) {
            propConfig = split[1];
        }
        if (len > 2) {
            fromPropConfig = split[2];
        }
        if (len > 3 && !KUtil.isEmpty(split[3])) {
            lov = split[3].split(";");
        }
        if (len > 4 && !KUtil.isEmpty(split[4])) {
            try {
                // A non-numeric length only prints the stack trace and leaves textLength at -1.
                textLength = Integer.parseInt(split[4].trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (KUtil.isEmpty(getTitle())) {
            return false;
        }
        // Each choice is split at its first '-'. "Part-IMAN_reference" stores "Part" as the value,
        // "IMAN_reference" as the additional value, and the type's display name as the label. A
        // '-' at position 0 is not treated as a separator.
        if ("object_type".equals(propConfig)) {
            int lovCnt = KUtil.getLen(lov);
            displayLov = new String[lovCnt];
            additional = new String[lovCnt];
            for (int i = 0; i < lovCnt; i++) {
                String typeName = lov[i];
                String relName = "";
                int ind = typeName.indexOf('-');
                if (ind > 0){
                    relName = typeName.substring(ind+1);
                    typeName = typeName.substring(0, ind);
                }
                lov[i] = typeName;
                displayLov[i] = KUtil.getTypeName(session, typeName);
                additional[i] = relName;
            }
        } else {
            displayLov = lov;
        }
        // initComponent works on the widgets that initPanel creates, so the panel must be built
        // first.
        if (!initPanel()) {
            return false;
        }
        initComponent();

        return true;
    }

    /**
     * Applies the read-only and required flags to whichever widget exists, then gives every widget
     * the same loaded string.
     */
    private void initComponent() throws Exception {
        if (readonly) {
            if (textField != null) {
                textField.setEditable(false);
            }
            if (comboBox != null) {
                comboBox.setEditable(false);
                comboBox.setEnabled(false);
            }
            if (lovBox != null) {
                lovBox.setEnabled(false);
            }
        }
        if (require) {
            if (textField != null) {
                textField.setRequired(true);
            }
            if (comboBox != null) {
                comboBox.setMandatory(true);
            }
            if (lovBox != null) {
                lovBox.setMandatory(true);
            }
        }
        if (rev != null) {
            if (!KUtil.isEmpty(fromPropConfig)) {
                String value = getConfigPropValue(bomline, rev, fromPropConfig);
                System.out.println(">> Load Property: " + fromPropConfig + " = " + value);
                if (textField != null) {
                    textField.setText(value);
                }
                if (comboBox != null) {
                    comboBox.setSelectedItem(value);
                }
                if (lovBox != null) {
                    lovBox.setSelectedValue(value);
                }
            } else if (isEdit) {
                String value = getConfigPropValue(bomline, rev, propConfig);
                System.out.println(">> Load Property: " + propConfig + " = " + value);
                if (textField != null) {
                    textField.setText(value);
                }
                if (comboBox != null) {
                    comboBox.setSelectedItem(value);
                }
                if (lovBox != null) {
                    lovBox.setSelectedValue(value);
                }
            }
        }
    }

    /**
     * Concatenates the parts of a '+'-separated path. Each part must be "SOURCE.prop", where
     * SOURCE is ITEM, REV, ITEMMASTER, REVMASTER or BOMLINE in any case; other parts are appended
     * literally. "REV.item_id+-+REV.item_revision_id" on revision A of item 000123 gives
     * "000123-A". An unknown source or a missing property throws, while a source that resolves to
     * null, such as BOMLINE with no line, is skipped.
     */
    public static String getConfigPropValue(TCComponentBOMLine bomLine, TCComponentItemRevision rev, String propConfigStr) throws Exception {
        if (rev == null || KUtil.isEmpty(propConfigStr)) {
            return "";
        }
        StringBuilder res = new StringBuilder();
        String[] propConfigSplit = propConfigStr.split("\\+");
        final int len = KUtil.getLen(propConfigSplit);
        for (int i = 0; i < len; i++) {
            String propConfig = propConfigSplit[i];
            String propFrom = null;
            String propName = null;
            String[] split = propConfig.split("\\.");
            // "a.b.c" splits into three pieces and so is kept as literal text.
            if (KUtil.getLen(split) == 2) {
                propFrom = split[0].trim().toUpperCase();
                propName = split[1].trim();
            }
            if (KUtil.isEmpty(propFrom) || KUtil.isEmpty(propName)) {
                res.append(propConfig);
                continue;
            }
            TCComponent item = null;
            if ("ITEM".equals(propFrom)) {
                item = rev.getItem();
            } else if ("REV".equals(propFrom)) {
                item = rev;
            } else if ("ITEMMASTER".equals(propFrom)) {
                item = rev.getItem().getRelatedComponent("IMAN_master_form");
            } else if ("REVMASTER".equals(propFrom)) {
                item = rev.getRelatedComponent("IMAN_master_form_rev");
            } else if ("BOMLINE".equals(propFrom)) {
                item = bomLine;
            } else {
                throw new Exception(String.format(KLocale.getString("proplocationnotdefined.ERROR1"), propFrom));
            }
            if (item == null) {
                continue;
            }
            TCProperty prop = item.getTCProperty(propName.trim());
            if (prop == null) {
                throw new Exception(String.format(KLocale.getString("propnotdefinedintype.ERROR2"), item.getType(), propName));
            }
            res.append(prop.getStringValue());
        }
        return res.toString();
    }

    /**
     * Parses the path like getConfigPropValue but returns the descriptor of the first part that
     * resolves to a property. Literal parts and null sources are skipped, and null is returned if
     * nothing resolves.
     */
    public static TCPropertyDescriptor getConfigPropDesc(TCComponentBOMLine bomLine, TCComponentItemRevision rev, String propConfigStr) throws Exception {
        if (rev == null || KUtil.isEmpty(propConfigStr)) {
            return null;
        }
        String[] propConfigSplit = propConfigStr.split("\\+");
        final int len = KUtil.getLen(propConfigSplit);
        for (int i = 0; i < len; i++) {
            String propConfig = propConfigSplit[i];
            String propFrom = null;
            String propName = null;
            String[] split = propConfig.split("\\.");
            if (KUtil.getLen(split) == 2) {
                propFrom = split[0].trim().toUpperCase();
                propName = split[1].trim();
            }
            if (KUtil.isEmpty(propFrom) || KUtil.isEmpty(propName)) {
                continue;
            }
            TCComponent item = null;
            if ("ITEM".equals(propFrom)) {
                item = rev.getItem();
            } else if ("REV".equals(propFrom)) {
                item = rev;
            } else if ("ITEMMASTER".equals(propFrom)) {
                item = rev.getItem().getRelatedComponent("IMAN_master_form");
            } else if ("REVMASTER".equals(propFrom)) {
                item = rev.getRelatedComponent("IMAN_master_form_rev");
            } else if ("BOMLINE".equals(propFrom)) {
                item = bomLine;
            } else {
                throw new Exception(String.format(KLocale.getString("proplocationnotdefined.ERROR1"), propFrom));
            }
            if (item == null) {
                continue;
            }
            TCProperty prop = item.getTCProperty(propName.trim());
            if (prop == null) {
                throw new Exception(String.format(KLocale.getString("propnotdefinedintype.ERROR2"), item.getType(), propName));
            }
            return prop.getDescriptor();
        }
        return null;
    }

    /**
     * Puts the title label in the first column and then one widget. A LOV displayer is used only
     * in edit mode when the property has a LOV attached; otherwise a combo box is used when
     * choices exist, and a text field when they do not. Returns false in edit mode when no
     * descriptor is found.
     */
    private boolean initPanel() throws Exception {
        panel = new JPanel(new GridBagLayout());
        panel.setPreferredSize(new Dimension(260, 40));
        GridBagConstraints s = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0);
        JLabel label = new JLabel(getTitle());
        KUtil.newRow(panel, label, s, 1);

        TCPropertyDescriptor propDesc = null;
        if (isEdit) {
            propDesc = getConfigPropDesc(bomline, rev, propConfig);
            if (propDesc == null) {
                return false;
            }
        }
        int len = KUtil.getLen(displayLov);
        if (propDesc != null && propDesc.hasLOVAttached()) {
            lovBox = new LOVDisplayer(propDesc);
            KUtil.addCol(panel, lovBox, s, 1, 1);
        } else if (len > 0) {
            comboBox = new iComboBox();
            for (int i = 0; i < len; i++) {
                comboBox.addItem(displayLov[i]);
            }
            KUtil.addCol(panel, comboBox, s, 1, 1);
            return true;
        } else {
            // With a configured length, the field gets that width, is added with a last argument
            // of 0 instead of 1, and is followed by an empty label.
            textField = new iTextField(textLength > 0 ? textLength : 12);
            KUtil.addCol(panel, textField, s, 1, textLength > 0 ? 0 : 1);
            if (textLength > 0) {
                KUtil.addCol(panel, new JLabel(""), s, 1, 1);
            }
        }
        return true;
    }

    public Component getPanel() {
        return panel;
    }

    /**
     * A combo box returns the stored value at the selected index, such as the type name rather
     * than its label, and null when nothing is selected. The LOV displayer returns null when its
     * shown text is empty, even if a selected value remains.
     */
    public String getValue() {
        String value = null;
        if (textField != null) {
            value = textField.getText();
        } else if (comboBox != null) {
            int ind = comboBox.getSelectedIndex();
            if (ind >= 0 && ind < KUtil.getLen(lov)) {
                value = lov[ind];
            }
        } else if (lovBox != null) {
            // The displayed text is only reachable through the LOV displayer's private fields
            LOVSelectionDisplayView m_selectionDisplayComponent = (LOVSelectionDisplayView) Utilities.getPrivateField(lovBox, "m_selectionDisplayComponent");
            JTextPane m_textField = (JTextPane) Utilities.getPrivateField(m_selectionDisplayComponent, "m_textField");
            String text = m_textField.getText();
            value = (lovBox.getSelectedValue() == null || KUtil.isEmpty(text))? null:lovBox.getSelectedValue().toString();
        }
        return value;
    }
    
    /**
     * Combo rows return the relation part parsed in init, so rows that are not object_type have no
     * additional value. Text rows return their text, and LOV rows return the selected value
     * without the empty-text check.
     */
    public String getAddtionalValue(){
        String value = null;
        if (textField != null) {
            value = textField.getText();
        } else if (comboBox != null) {
            int ind = comboBox.getSelectedIndex();
            if (ind >= 0 && ind < KUtil.getLen(additional)) {
                value = additional[ind];
            }
        } else if (lovBox != null) {
            value = lovBox.getSelectedValue()==null? null:lovBox.getSelectedValue().toString();
        }
        return value;
    }

    /**
     * Only required rows can fail, and they fail when getValue gives null or an empty string.
     */
    public boolean checkRequire() {
        if (!require) {
            return true;
        }
        String val = getValue();
        if (val == null || "".equals(val)) {
            return false;
        }
        return true;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each insertion must parse as a whole as an int. A typed "5" or a pasted "-12" is accepted,
     * while "1.5", "12a" or a number beyond int range is dropped entirely. Resetting the old text
     * passes it through the same filter, so non-numeric existing text is lost. Rows without a text
     * field are left unchanged.
     */
    public void setOnlyAcceptNumbers() {
        if (textField == null) {
            return;
        }
        String text = textField.getText();
        textField.setDocument(new PlainDocument() {

            @Override
            public void insertString(int offs, String insertedText, AttributeSet attributes) throws BadLocationException {
                System.out.println("Insert: " + insertedText);
                try {
                    Integer.parseInt(insertedText);
                } catch (Exception e) {
                    System.out.println("Not Number: " + insertedText);
                    return;
                }
                super.insertString(offs, insertedText, attributes);
            }

        });
        textField.setText(text);
    }

    /**
     * A row that already has a value is always enabled whatever the argument, and a read-only row
     * is never enabled.
     */
    public void setDisableIfEmpty(boolean enable) {
        String value = getValue();
        if (value != null && !"".equals(value)){
            enable = true;
        }
        if (textField != null) {
            textField.setEditable(!readonly && enable);
        }
        if (comboBox != null) {
            comboBox.setEditable(!readonly && enable);
            comboBox.setEnabled(!readonly && enable);
        }
        if (lovBox != null) {
            lovBox.setEnabled(!readonly && enable);
        }
    }

    /**
     * Uses only the given list, not this row. If no row has a value, every row is enabled; once
     * one has a value, only the rows holding values stay enabled.
     */
    public void disableOthers(final List<PrefComponent> compList) {
        int size = compList == null ? 0 : compList.size();
        boolean hasValue = false;
        for (int i = 0; i < size; i++) {
            PrefComponent comp = compList.get(i);
            String value = comp.getValue();
            if (value != null && !"".equals(value)){
                hasValue = true;
                break;
            }
        }
        for (int i = 0; i < size; i++) {
            PrefComponent comp = compList.get(i);
            comp.setDisableIfEmpty(!hasValue);
        }
    }

    /**
     * Attaches a listener to this row's own text document that re-runs disableOthers on every
     * edit. Each row in the group needs this call for all of them to react.
     */
    public void setDisableOthers(final List<PrefComponent> compList) {
        if (compList == null){
            return;
        }
        final DocumentListener docListener = new DocumentListener() {

            @Override
            public void removeUpdate(DocumentEvent e) {
                disableOthers(compList);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                disableOthers(compList);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                disableOthers(compList);
            }
        };
        
        if (textField != null) {
            textField.getDocument().addDocumentListener(docListener);
        } else if (comboBox != null) {
            // A combo box is watched through its editor's text field, so only typed text changes
            // trigger the update.
            comboBox.getTextField().getDocument().addDocumentListener(docListener);
        } else if (lovBox != null) {
            // The LOV displayer's text pane is reached through private fields, just as in
            // getValue.
            LOVSelectionDisplayView m_selectionDisplayComponent = (LOVSelectionDisplayView) Utilities.getPrivateField(lovBox, "m_selectionDisplayComponent");
            JTextPane m_textField = (JTextPane) Utilities.getPrivateField(m_selectionDisplayComponent, "m_textField");
            m_textField.getDocument().addDocumentListener(docListener);
        }
    }
}
