/*
 * Renders a table cell as a compound panel: a clickable icon hyperlink followed by a text label,
 * both placed by a shared FormLayout each time a cell is built. The hyperlink's action forwards
 * clicks to the supplied LinkAction, and buildPanel switches that action's target to the current
 * cell value. configureState turns the hyperlink's rollover on only when the mouse rests over the
 * icon of this very cell. The point-based isEnabled and doClick test the same adjusted icon
 * bounds, so a click acts only when it lands on the icon.
 */
package net.elletix.gui.table.render;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.elletix.gui.image.ImageHelper;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.hyperlink.LinkAction;
import org.jdesktop.swingx.renderer.CellContext;
import org.jdesktop.swingx.renderer.StringValue;
import org.jdesktop.swingx.rollover.RolloverProducer;

public class CompoundHyperlinkProvider extends CompoundComponentProvider {
	/**
	 * Resource path handed to ImageHelper in the constructor; the loaded image is the only visible
	 * content of the hyperlink.
	 */
	private static final String HYPERLINK_ICON = "net/example/gui/image/hyperlink_icon.png";
	private final LinkAction linkAction;
	private final JXHyperlink hyperlink = new JXHyperlink();
	private final JLabel textLabel = createLabel();
	private final CellConstraints cc = new CellConstraints();
	/**
	 * Three columns: the icon at its preferred width, a 3dlu gap, and a text column that takes the
	 * remaining width; one row, with content centred vertically.
	 */
	private final FormLayout layout = new FormLayout("pref, 3dlu, pref:grow", "center:pref:grow");

	protected final StringValue textProvider;
	protected final StringValue tooltipProvider;

	public CompoundHyperlinkProvider(LinkAction linkAction) {
		this(linkAction, StringValue.TO_STRING, StringValue.TO_STRING);
	}

	public CompoundHyperlinkProvider(LinkAction linkAction, StringValue textProvider, StringValue tooltipProvider) {
		this.linkAction = linkAction;
		this.textProvider = textProvider;
		this.tooltipProvider = tooltipProvider;

		Icon icon = new ImageIcon(ImageHelper.loadImageAsResource(HYPERLINK_ICON));

		// A null name with the icon makes the hyperlink show the icon alone; clicks pass to the
		// link action, whose target buildPanel has set for the cell.
		AbstractAction forwardingAction = new AbstractAction(null, icon) {
			@Override
			public void actionPerformed(ActionEvent e) {
				linkAction.actionPerformed(e);
			}
		};

		hyperlink.setAction(forwardingAction);
	}

	@Override
	protected void configureState(CellContext context) {
		super.configureState(context);

		// Applied for each cell so the label keeps the look-and-feel's label font whatever state
		// the last cell left behind.
		textLabel.setFont(UIManager.getFont("Label.font"));

		if (context instanceof ExtendedCellContext) {
			Point pointInCell = ((ExtendedCellContext) context).getPointInCell();

			if (context.getComponent() != null && pointInCell != null) {
				Rectangle tempBounds = centerBoundsVertically(hyperlink.getBounds());

				Point cellLocation = (Point) context.getComponent().getClientProperty(RolloverProducer.ROLLOVER_KEY);
				// Rollover is on only when the table's rollover cell equals this cell and the
				// mouse point lies inside the icon bounds; e.g. rollover (2, 5) while rendering
				// row 5, column 2 with the point inside the bounds lights the link, and any other
				// cell clears it.
				if ((tempBounds != null) && (cellLocation != null) && (cellLocation.x >= 0) && (cellLocation.x == context.getColumn())
						&& (cellLocation.y == context.getRow()) && (pointInCell != null) && (tempBounds.contains(pointInCell))) {
					if (!hyperlink.getModel().isRollover()) {
						hyperlink.getModel().setRollover(true);
					}
				} else {
					if (hyperlink.getModel().isRollover()) {
						hyperlink.getModel().setRollover(false);
					}
				}
			}
		}
	}

	@Override
	public void doClick() {
		// can't do that custom cell doean't know where clicked
	}

	@Override
	public boolean isEnabled() {
		// can't do that custom cell doean't know where clicked
		return false;
	}

	@Override
	public boolean isEnabled(Point mousePoint) {
		// Tests the same vertically adjusted icon bounds that configureState uses for rollover.
		Rectangle tempbounds = centerBoundsVertically(hyperlink.getBounds());
		return tempbounds.contains(mousePoint);
	}

	@Override
	public void doClick(Point mousePoint) {
		Rectangle tempbounds = centerBoundsVertically(hyperlink.getBounds());
		if (tempbounds.contains(mousePoint)) {
			hyperlink.doClick();
		}
	}

	@Override
	protected void buildPanel(JPanel panel, CellContext context) {
		Object value = context.getValue();
		// Must come before the tooltip is read below, because the long description follows the
		// target.
		linkAction.setTarget(value);
		// configureState runs before this, so the tooltip is taken here, from the long description
		// of this row's target.
		hyperlink.setToolTipText(linkAction.getLongDescription());
		DefaultFormBuilder builder = new DefaultFormBuilder(layout, panel);

		// The same label and hyperlink are reused for every cell, so the text and tooltip are set
		// anew each time from the two StringValue providers.
		textLabel.setText(this.textProvider.getString(value));
		textLabel.setToolTipText(this.tooltipProvider.getString(value));
		builder.add(hyperlink, cc.rc(1, 1));

		builder.add(textLabel, cc.rc(1, 3));
	}
}
