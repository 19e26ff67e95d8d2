package obvatia.forms.customer;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.IPriceParent;
import obvatia.forms.contract.GenericPriceTable;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;

/**
 * Shows the price of a price parent (a product list per customer); its button opens the price table of all its prices
 * of the field's price type.
 */
public abstract class JGenericPriceField extends JTextField {
	protected static final Color BK_MULTIPLE = new Color(255, 255, 210);
	protected int specificPriority;
	protected transient IPriceParent parentPO;
	protected transient List allCustomerPrices;
	protected int type;
	protected boolean shouldRefresh;
	protected transient ABSResourceBundle res = ABSResourceBundle.getBundle("Prices_Res");
	protected NumberFormat numberFormat = NumberFormat.getNumberInstance();
	private final Color normalBackground;
	private transient List dataArray = new ArrayList();
	private GenericPriceTable priceTable;
	private final JButton btnPrices = new JButton("...");

	protected JGenericPriceField(int type) {
		this.type = type;
		setEditable(false);
		normalBackground = getBackground();
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(4);
		btnPrices.setName("btnPrices");
		btnPrices.setMargin(new Insets(0, 2, 0, 2));
		btnPrices.addActionListener(e -> openPriceTable());
		add(btnPrices);
		setMargin(new Insets(0, 2, 0, btnPrices.getPreferredSize().width));
	}

	/** The button sits at the right end, over the margin kept free for it. */
	@Override
	public void doLayout() {
		int width = btnPrices.getPreferredSize().width;
		btnPrices.setBounds(getWidth() - width - 1, 1, width, getHeight() - 2);
	}

	public abstract GenericPriceTable createPriceTable(JDialog parent);

	/** False when the two prices overlap. */
	public abstract boolean checkOverlap(GenericPrice price1, GenericPrice price2);

	public abstract void refresh();

	public abstract void saveChanges(List prices) throws Exception;

	public int getType() {
		return type;
	}

	public void setParentPO(IPriceParent parentPO) {
		this.parentPO = parentPO;
		refresh();
		setGenericPrice(null);
	}

	/** Shows the price, or nothing for null. */
	public void setGenericPrice(GenericPrice genericPrice) {
		setBackground(normalBackground);
		setToolTipText(null);
		setText(genericPrice == null ? "" : numberFormat.format(genericPrice.getPrice()));
	}

	/** A stored price of a stored parent is deleted on the server at once; the field's list no longer holds it. */
	public void deletePrice(GenericPrice price) throws Exception {
		PersistentObject parent = (PersistentObject) parentPO;
		if (price.getID() != -1 && parent.getID() != -1) {
			List stored = new ArrayList(ProxyAppServer.getInstance().getContractMgr().getAllCustomerPrices(type, parent));
			stored.remove(price);
			ProxyAppServer.getInstance().getContractMgr().saveAllCustomerPrices(type, parent, stored);
		}
		if (allCustomerPrices != null) {
			allCustomerPrices.remove(price);
		}
	}

	public void setDataArray(List prices) {
		dataArray = prices == null ? new ArrayList() : prices;
		if (priceTable != null) {
			priceTable.setData(dataArray);
		}
	}

	public List getDataArray() {
		return dataArray;
	}

	/** Saves the price table's rows; the prices are read again when saveChanges asks for it. */
	public void savePrices(List prices) throws Exception {
		saveChanges(prices);
		if (shouldRefresh) {
			shouldRefresh = false;
			refresh();
		} else {
			allCustomerPrices = prices;
			setDataArray(prices);
		}
		setGenericPrice(null);
	}

	/** The price table opens in a modal dialog; closing it reads the prices again, dropping unsaved edits. */
	public void openPriceTable() {
		if (parentPO == null) {
			return;
		}
		JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(this), res.getString("titlePrices"),
				Dialog.ModalityType.APPLICATION_MODAL);
		priceTable = createPriceTable(dialog);
		priceTable.setParentPO(parentPO);
		dialog.getContentPane().add(priceTable);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				priceTable = null;
				refresh();
				setGenericPrice(null);
			}
		});
		dialog.setSize(1000, 320);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}
}
