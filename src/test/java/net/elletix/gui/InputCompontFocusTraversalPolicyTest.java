/*
 * Checks that InputCompontFocusTraversalPolicy visits only the input components in a panel tree,
 * here the text field, combo box and check box. It skips the button and label and follows
 * container order down into the nested panel.
 */
package net.elletix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

public class InputCompontFocusTraversalPolicyTest {

	@Test
	public void visitsOnlyInputsInNestedPanelsWithoutWrapping() throws Exception {
		Edt.run(() -> {
			final JTextField text = new JTextField();
			final JComboBox combo = new JComboBox(new Object[] { "x" });
			final JCheckBox check = new JCheckBox();
			final JPanel inner = new JPanel();
			inner.add(new JButton("skip"));
			inner.add(combo);
			inner.add(check);
			final JPanel outer = new JPanel();
			outer.add(new JLabel("skip"));
			outer.add(text);
			outer.add(inner);
			// Container order gives text first, then combo and check from the inner panel, because
			// text is added to outer before inner.
			final InputCompontFocusTraversalPolicy policy = new InputCompontFocusTraversalPolicy();

			assertEquals(text, policy.getFirstComponent(outer));
			assertEquals(text, policy.getDefaultComponent(outer));
			assertEquals(check, policy.getLastComponent(outer));
			assertEquals(combo, policy.getComponentAfter(outer, text));
			assertEquals(check, policy.getComponentAfter(outer, combo));
			assertEquals(combo, policy.getComponentBefore(outer, check));
			// At either end the policy returns null instead of wrapping round, and an empty panel
			// has no first or last component.
			assertNull(policy.getComponentAfter(outer, check));
			assertNull(policy.getComponentBefore(outer, text));
			assertNull(policy.getFirstComponent(new JPanel()));
			assertNull(policy.getLastComponent(new JPanel()));
		});
	}
}
