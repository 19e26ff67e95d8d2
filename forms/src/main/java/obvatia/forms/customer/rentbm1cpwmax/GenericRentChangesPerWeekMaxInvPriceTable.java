/*
 * A price table for rent prices keyed by changes per week and maximum inventory, built on
 * GenericPriceTable. It supplies its own table model and a column model that puts the model
 * columns in a custom order. It also adds number editors and a three-decimal renderer. setParentPO
 * shows or hides two extra columns, model columns 12 and 13, depending on the parent customer's
 * contract settings. validateRows rejects a rent price with zero changes per week or zero maximum
 * inventory before the base checks run.
 */
package obvatia.forms.customer.rentbm1cpwmax;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.IPriceParent;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.forms.contract.GenericPriceTable;
import obvatia.forms.customer.JGenericPriceField;
import obvatia.models.customer.rentbm1cpwmax.GenericRentChangePerWeekMaxInvPriceTableModel;
import obvatia.swing.table.AmountCellRenderer;
import obvatia.swing.table.IABSTableModel;
import obvatia.swing.table.NumberCellEditor;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class GenericRentChangesPerWeekMaxInvPriceTable extends GenericPriceTable
{
    GenericRentChangesPerWeekMaxInvPriceTable(JDialog parent,
            JGenericPriceField genericPriceField)
    {
        super(parent, genericPriceField);
    }
    
	public IABSTableModel initTableModel(int priceType){
		return new GenericRentChangePerWeekMaxInvPriceTableModel();
	}
	
    public TableColumnModel initTableColumnModel()
    {
        // The view order is model columns 0, 10, 11, then 1 to 5, each with its width; model
        // columns 12 and 13 are left out here and only added by setParentPO.
        TableColumnModel tcm = new DefaultTableColumnModel();

        tcm.addColumn(new TableColumn(0, 100));
        tcm.addColumn(new TableColumn(10, 75));
        tcm.addColumn(new TableColumn(11, 75));
        tcm.addColumn(new TableColumn(1, 115));
        tcm.addColumn(new TableColumn(2, 135));
        tcm.addColumn(new TableColumn(3, 150));
        tcm.addColumn(new TableColumn(4, 100));
        tcm.addColumn(new TableColumn(5, 150));
        
        return tcm;
    }

    public void configureTable()
    {
        super.configureTable();
        // Model columns 10 and 11 get number cell editors, and model column 12 gets an amount
        // renderer showing three fraction digits.
        table.setCellEditor(10, NumberCellEditor.createNumberCellEditor(4));
        table.setCellEditor(11, NumberCellEditor.createNumberCellEditor(5));
        
        AmountCellRenderer acr = new AmountCellRenderer(7, false);
        acr.setFractionDigits(3);
        table.setCellRenderer(12, acr);
    }
    
    public void setParentPO(IPriceParent parentPO)
    {
    	super.setParentPO(parentPO);
    	Customer parentCustomer = ((ProductListPerCustomer)parentPO).getCustomer();
    	// Columns 12 and 13 are only shown for customers using a contract coefficient with invoice frequency 112
    	if (parentCustomer.isUseContractCoefficient() && parentCustomer.getInvoiceFrequency().getID() == 112L) {
    		// A result of -1 means the model column is not in the view, so repeated calls never
    		// add a column twice.
    		if (table.convertColumnIndexToView(12) == -1) {
    			table.getColumnModel().addColumn(table.getDataModelColumn(12));
    			// addColumn appends at the end, so the column is moved to view position 4, right
    			// after model column 1; column 13 then goes to position 5.
    			table.getColumnModel().moveColumn(table.convertColumnIndexToView(12), 4);
    		}
    		if (table.convertColumnIndexToView(13) == -1) {
    			table.getColumnModel().addColumn(table.getDataModelColumn(13));
    			table.getColumnModel().moveColumn(table.convertColumnIndexToView(13), 5);
    		}
    	} else {
    		// The branch above adds both extra columns together, so a visible column 12 is the cue
    		// to remove both.
    		if (table.convertColumnIndexToView(12) != -1) {
    			table.getColumnModel().removeColumn(table.getDataModelColumn(12));
    			table.getColumnModel().removeColumn(table.getDataModelColumn(13));
    		}
    	}
    }

    protected boolean validateRows() {
    	// Rows are walked in view order and mapped to model rows, so with sorting the first
    	// offending row as displayed stops the check.
    	for (int i=0; i<tableModel.getRowCount(); i++) {
    		int mdlIndex = table.convertViewRowToModelRow(i);
    		GenericPrice genPrice = (GenericPrice)tableModel.getObjectAt(mdlIndex);
    		// Only CustomerRentPrice rows are checked, and either count being zero fails the whole
    		// validation.
    		if (genPrice instanceof CustomerRentPrice && (((CustomerRentPrice)genPrice).getMaxInventory() == 0 || ((CustomerRentPrice)genPrice).getChangesPerWeek() == 0)) {
    			JOptionPane.showMessageDialog(this, res.getString("errorMessageForZeroChgsPerWeekMaxInv"));
    			return false;
    		}
    	}
    	return super.validateRows();
    }
}
