/*
 * Link action bound to a table that sets its long description from each new target, using the
 * given StringValue or else the target's toString; subclasses decide what a click does.
 */
package net.elletix.gui.table.render;

import java.awt.event.ActionEvent;

import net.elletix.gui.table.GenericTable;

import org.jdesktop.swingx.hyperlink.LinkAction;
import org.jdesktop.swingx.renderer.StringValue;

public abstract class ExtendedLinkAction<T> extends LinkAction<T> {
	protected final GenericTable<?> ownerTable;
	protected final StringValue tooltipProvider;

	public ExtendedLinkAction(GenericTable<?> owner, StringValue tooltipProvider) {
		this.ownerTable = owner;

		this.tooltipProvider = tooltipProvider;
	}

	public ExtendedLinkAction(GenericTable<?> owner) {
		this(owner, null);
	}

	@Override
	protected void installTarget() {
		super.installTarget();

		T tempTarget = getTarget();
		// A null target leaves the previous long description in place.
		if (tempTarget != null) {
			if (tooltipProvider != null) {
				this.setLongDescription(tooltipProvider.getString(tempTarget));
			} else {
				this.setLongDescription(tempTarget.toString());
			}
		}
	}

	@Override
	public abstract void actionPerformed(ActionEvent event);

}
