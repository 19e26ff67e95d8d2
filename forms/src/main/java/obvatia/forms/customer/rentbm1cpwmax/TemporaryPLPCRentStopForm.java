/*
 * A dialog that sets, changes or clears the temporary rent stop period of one product list per
 * customer, identified by its ID. Saving runs the base checks first and stops if the server
 * reports missing rent stop movements. It then loads the stored stop record, or builds a new one
 * when loading throws. It writes the new start and end dates, and creates, updates or deletes the
 * record depending on which date fields are filled. getCurrentRentStopDates supplies the stored
 * dates to the base form.
 */
package obvatia.forms.customer.rentbm1cpwmax;

import obvatia.bl.customer.rentbm1cpwmax.PLPCTempRentStop;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.garment.TemporaryGenericRentStopForm;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;

import java.beans.PropertyChangeEvent;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class TemporaryPLPCRentStopForm extends TemporaryGenericRentStopForm {
	private long productListPerCustomerID;
	
	public TemporaryPLPCRentStopForm(long productListPerCustomerID){
		// The ID is stored before the dialog is built, and every server call in this form uses it.
		this.productListPerCustomerID = productListPerCustomerID;
		jbInit();
		mapObjectToScreen();
		pack();
		centerDialog();
	}
	
	public void propertyChange(PropertyChangeEvent evt)
	{
		if ("selectedItem".equals(evt.getPropertyName()))
		{
			// Any change of the selected item enables saving.
			btnSave.setEnabled(true);
		}
	}

	@Override
	protected boolean actionSave() {
		if(!super.actionSave()) {
			return false;
		}
		
		// Check if possible to modify rent stop/start dates
		try {
			// If this server check itself throws, the error is handled and the save continues.
			if (ProxyAppServer.getInstance().getGarmentMgr().existMissingRentStopMovementsForWearerInventoryPLPC(productListPerCustomerID)) {
				JOptionPane.showMessageDialog(
						this,
						res.getString("msgCannotChangeStartRent"),
						res.getString("Error"),
						JOptionPane.ERROR_MESSAGE
				);
				return false;
			}
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
		
		// Save settings
		try {
			PLPCTempRentStop plpcTempRentStop = getPLPCTempRentStop();
			// Create applies when nothing is stored, the current field is empty and a new date is
			// entered. Delete applies when both fields are empty. Every other combination, such as
			// a filled current field, updates the record.
			boolean isCreate = plpcTempRentStop.getTemporaryRentStopStartDate() == null && "".equals(txtCurrentRentStop.getText()) && !"".equals(txtNewRentStop.getText());
			boolean isDelete = "".equals(txtCurrentRentStop.getText()) && "".equals(txtNewRentStop.getText());
			// The dates are copied onto the record before the branch, though the delete branch
			// only uses the ID.
			plpcTempRentStop.setTemporaryRentStopStartDate(txtNewRentStop.getSQLDate());
			plpcTempRentStop.setTemporaryRentStopEndDate(txtTillNewRentStop.getSQLDate());
			if(isCreate) {
				ProxyAppServer.getInstance().getGarmentMgr().genericCreate(plpcTempRentStop);
			}
			else if(!isDelete) {
				ProxyAppServer.getInstance().getGarmentMgr().genericUpdate(plpcTempRentStop);
			}
			else {
				ProxyAppServer.getInstance().getGarmentMgr().genericDelete(productListPerCustomerID, PLPCTempRentStop.class);
			}
			
			// The dialog is cancelled only after the create, update or delete call returned
			// without an exception.
			actionCancel();
		}
		catch(Exception e) {
			ExceptionHandler.handleWithDialog(e, res.getString("msgFailedUpdateTempRentStop"));
		}
		
		// Reaching here returns true whether or not the write succeeded, since any failure was
		// already reported in a dialog.
		return true;
		
	}
	
    private PLPCTempRentStop getPLPCTempRentStop() {
    	PLPCTempRentStop plpcTempRentStop = null; 
        try {
        	// A ServerArchipelException on load is treated as no record existing yet, so a new
        	// record for this ID is built instead.
        	plpcTempRentStop = (PLPCTempRentStop) ProxyAppServer.getInstance().getGarmentMgr().genericLoad(productListPerCustomerID, PLPCTempRentStop.class);
        } 
        catch (ServerArchipelException ex) {
        	plpcTempRentStop =  new PLPCTempRentStop(productListPerCustomerID);
        }
        
        return plpcTempRentStop;
    }


	@Override
	protected List<Date> getCurrentRentStopDates() {
		List<Date> dateList = new ArrayList<>(2);
		PLPCTempRentStop plpcTempRentStop = getPLPCTempRentStop();
		// The list is empty when no start date is stored; otherwise it holds exactly the start and
		// the end date, in that order.
		if(plpcTempRentStop.getTemporaryRentStopStartDate() != null) {
			dateList.add(plpcTempRentStop.getTemporaryRentStopStartDate());
			dateList.add(plpcTempRentStop.getTemporaryRentStopEndDate());
		}
		
		return dateList;
	}
	
}
