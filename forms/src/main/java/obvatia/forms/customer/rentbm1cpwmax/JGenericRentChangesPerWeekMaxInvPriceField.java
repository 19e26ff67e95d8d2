/*
 * A price field for rent prices that vary by changes per week and maximum inventory, editing them
 * through GenericRentChangesPerWeekMaxInvPriceTable. For a saved parent (ID not -1), refresh and
 * saveChanges go through the server's contract manager. For an unsaved parent, they read and write
 * the prices held on the parent object. After a save, the parent's list of current change-per-week
 * prices is rebuilt, and setGenericPrice and the tooltip read from that list. deletePrice removes
 * the deleted price from that list as well.
 */
package obvatia.forms.customer.rentbm1cpwmax;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.GenericRentPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.forms.contract.GenericPriceTable;
import obvatia.forms.customer.JGenericPriceField;
import obvatia.forms.customer.PricesContainer;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ExceptionHandler;

import java.awt.Cursor;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JDialog;

public class JGenericRentChangesPerWeekMaxInvPriceField extends JGenericPriceField {
	public JGenericRentChangesPerWeekMaxInvPriceField() {
		super(2);
		setPreferredSize(PricesContainer.PREF_SIZE_PRICE);
	}

    public GenericPriceTable createPriceTable(JDialog parent)
    {
        return new GenericRentChangesPerWeekMaxInvPriceTable(parent, this);
    }
    
    @Override
    public boolean checkOverlap(GenericPrice price1, GenericPrice price2) {
    	// Returns true when the start dates, changes per week or maximum inventories differ, and
    	// false when all three match or neither is a rent price. For example, the same start date
    	// and 3 changes each, but maximum inventory 10 against 12, gives true.
    	if (price1 instanceof GenericRentPrice || price2 instanceof GenericRentPrice) {
    		GenericRentPrice grp1 = (GenericRentPrice)price1;
    		GenericRentPrice grp2 = (GenericRentPrice)price2;
    		return ABSDateUtils.compareSQLDates(price1.getStartDate(), price2.getStartDate()) != 0 || grp1.getChangesPerWeek() != grp2.getChangesPerWeek() || grp1.getMaxInventory() != grp2.getMaxInventory()  ;
    	}
    	
    	return false;
    }
    

    @Override
    public void refresh()
    {
        try
        {
            getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // A specificPriority of -1 clears the table instead of loading anything.
            if (specificPriority == -1)
            {
                 setDataArray(null);
            }
            else
            {
                // Is parentPO an existing object or just a new one
            	if ( ((PersistentObject)parentPO).getID() != -1){
                	// The fetched list is kept in allCustomerPrices as well as handed to the
                	// table.
                	allCustomerPrices = ProxyAppServer.getInstance().getContractMgr().getAllCustomerPrices(type, (PersistentObject)parentPO);
                	setDataArray(allCustomerPrices);
            	}
            	else{
            		allCustomerPrices = parentPO.getAllPrices(type);
            		setDataArray(parentPO.getAllPrices(type));
            	}
            }
        }
        catch (Exception e)
        {
            // Any failure while loading is shown in a dialog, and the finally block restores the
            // default cursor in every case.
            ExceptionHandler.handleWithDialog(e, res.getString("Cannot_retrieve"));
        }
        finally
        {
            getRootPane().setCursor(Cursor.getDefaultCursor());
        }
    }    
    
    @Override
    public void saveChanges(List priceToSaveList)
    throws Exception{
    	
        // The list is taken to hold CustomerRentPrice objects, so any other element type fails in
        // the loop below.
        List<CustomerRentPrice> prices = priceToSaveList;
    	ProductListPerCustomer plpc = (ProductListPerCustomer)parentPO;
    	for(CustomerRentPrice crp:prices){
    		// A price with no coefficient inherits the customer's contract coefficient. For
    		// example, a customer coefficient of 1.2 turns a price coefficient of 0 into 1.2,
    		// while a nonzero price coefficient is kept. A customer coefficient of 0 changes
    		// nothing.
    		if (plpc.getCustomer().getContractCoefficient() != 0 && crp.getCoefficient()==0){
    			crp.setCoefficient(plpc.getCustomer().getContractCoefficient());
    		}    	
    	}
        
    	if (( (PersistentObject)parentPO).getID() != -1 ){ 
    		ProxyAppServer.getInstance().getContractMgr().saveAllCustomerPrices(type, (PersistentObject)parentPO, prices);
			// After a server save, the current prices are reloaded from the server, so the parent
			// matches what was stored.
			shouldRefresh = true;
			// Refresh the current change-per-week prices of this PLPC
			plpc.setAllChangePerWeekCurrentPrices(ProxyAppServer.getInstance().getContractMgr().getCurrentCWRentPrices(plpc, false));
    	} else { 
    		// An unsaved parent keeps the prices in memory, and the current list is derived
    		// locally below.
    		parentPO.setAllPrices(type, priceToSaveList);
    		
            // Now we need to refresh data in case of a new product list per customer
            // Current prices are those starting no later than today
            if(priceToSaveList != null && !priceToSaveList.isEmpty()){
            	// compareSQLDates below 1 keeps prices whose start date is on or before today's
            	// date. An empty or null list leaves the previous current prices in place.
            	plpc.setAllChangePerWeekCurrentPrices((ArrayList) prices.stream()
        		   .filter(price -> (ABSDateUtils.compareSQLDates(price.getStartDate(), Date.valueOf(LocalDate.now())) < 1))
        		   .collect(Collectors.toList()));
        	}

    	}
    }
    
    public void setGenericPrice(GenericPrice genericPrice)
    {
		// Without a parent the field is left unchanged.
		if(parentPO == null) return;
		List<GenericPrice> allChangePerWeekPrices = ((ProductListPerCustomer)parentPO).getAllChangePerWeekCurrentPrices();
		if (allChangePerWeekPrices != null && !allChangePerWeekPrices.isEmpty())
        {
			// With exactly one current price it is shown directly. With two or more, the field
			// shows the multiple marker and background and no single price. The tooltip lists all
			// of them in either case.
			if (allChangePerWeekPrices.size() == 1)
        	{
            	super.setGenericPrice(allChangePerWeekPrices.get(0));        		
        	}
        	else
        	{
        		super.setGenericPrice(null);
        		setBackground(BK_MULTIPLE);
        		setText(res.getString("_multiple_1")); //$NON-NLS-1$
        	}

			buildToolTip(allChangePerWeekPrices);
        }
        else
        {
            super.setGenericPrice(null);
        }
    }
    
    public void buildToolTip(List allChangePerWeekPrices){
    	// The sort works in place, so the caller's list, here the parent's current price list,
    	// ends up reordered too.
    	Collections.sort(allChangePerWeekPrices, new MyChangesPerWeekComparator());
    	
		String tooltipText = initializeToolTipText(allChangePerWeekPrices);
		
		setToolTipText(tooltipText);
    }

    private String initializeToolTipText(List<GenericRentPrice> allChangePerWeekPrices) {
		String priceList = res.getString("Price_List");
	    String noOfChanges = res.getString("No_of_Changes");
	    String maxInventory = res.getString("colMaxInv");
	    String price = res.getString("Price1");
	    
	    StringBuilder tooltipText = new StringBuilder();
	    // The leading HTML tag makes Swing render the tooltip as an HTML table: one header row,
	    // then one row per price.
	    tooltipText.append("<HTML><head><title></title><style type=\"text/css\"><!-- td { font-size : 10pt;font-family : Arial;}//--></style></head><body>");
		tooltipText.append("   <table border=\"0\" width=\"100%\">");
		tooltipText.append("<tr>" + "\t<td>" +  priceList + "</td>");
		tooltipText.append("<td align=\"right\">" +  noOfChanges + "</td>");
		tooltipText.append("<td align=\"right\">" +  maxInventory + "</td>");
		tooltipText.append("<td align=\"right\">" +  price + "</td></tr>");

		for (GenericRentPrice grp : allChangePerWeekPrices) {
			String priceListDesc = "";
			// A price with no general price list is labelled as customer specific; otherwise the
			// list's code and description are shown.
			if (grp.getGeneralPriceList() == null){
				priceListDesc = res.getString("Customer_specific");
			} else  {
				priceListDesc = grp.getGeneralPriceList().getCode() + " " + grp.getGeneralPriceList().getDescription();
			}
				// The price is formatted with numberFormat, and the row closing markup comes from
				// the resource bundle.
				tooltipText.append("<tr>" + "\t<td>"+ priceListDesc + "</td>" + "<td align=\"right\">" + Integer.toString(grp.getChangesPerWeek()) + "</td>" + "<td align=\"right\">"  + Integer.toString(grp.getMaxInventory()) + "</td>" + "<td align=\"right\">" + numberFormat.format(grp.getPrice()) + res.getString("_td_tr_"));
			}
		return tooltipText.toString();
	}

	 private static class MyChangesPerWeekComparator implements Comparator<GenericRentPrice> {
	 	/**
	 	 * Sorts ascending by changes per week, then by maximum inventory, then by start date. For
	 	 * example, 2 changes with maximum 10 comes before 3 changes with maximum 5.
	 	 */
	 	public int compare(GenericRentPrice grp1, GenericRentPrice grp2) {
	 		// Compare by changes per week
	 		if(grp1.getChangesPerWeek() != grp2.getChangesPerWeek())
	 			return Integer.compare(grp1.getChangesPerWeek(), grp2.getChangesPerWeek());
	 		
	 		// Compare by Max Inventory
	 		if(grp1.getMaxInventory() != grp2.getMaxInventory())
	 			return Integer.compare(grp1.getMaxInventory(), grp2.getMaxInventory());
	 		
	 		// Compare by Start Date
	 		return grp1.getStartDate().compareTo(grp2.getStartDate());
	     }
	 }
	 
	 public void deletePrice(GenericPrice price) throws Exception {
		 // After the base delete, every current price that matches on exact price, changes per
		 // week and maximum inventory is removed from the parent's list, duplicates included, so
		 // the field's display stays in step.
		 super.deletePrice(price);
		 List<GenericRentPrice> allChangePerWeekMaxInvPrices = ((ProductListPerCustomer)parentPO).getAllChangePerWeekCurrentPrices();
		 allChangePerWeekMaxInvPrices.removeIf(currentPrice -> currentPrice.getPrice() == price.getPrice() && currentPrice.getChangesPerWeek() == ((GenericRentPrice)price).getChangesPerWeek() && currentPrice.getMaxInventory() == ((GenericRentPrice)price).getMaxInventory());
	 }	 
}
