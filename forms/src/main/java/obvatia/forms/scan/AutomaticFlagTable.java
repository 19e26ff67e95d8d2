/*
 * Shows automatic flags of one flag type in a table panel and edits them through a nested data
 * entry dialog. getCollection builds the query from automaticFlagType, which callers set through
 * setAutomaticFlagType, and loads the rows through the scan manager of ProxyAppServer. The dialog
 * and dialogOpened refill the dialog's flag combo from the same type and the ID of the current
 * row's flag, so the type should be set before the table is populated or the dialog is opened.
 */
package obvatia.forms.scan;

import obvatia.bl.ABSModules;
import obvatia.bl.scan.AutomaticFlag;
import obvatia.models.scan.AutomaticFlagTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.util.Collection;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class AutomaticFlagTable extends JABSTablePanel {
  private transient ABSResourceBundle res = ABSResourceBundle.getBundle("AutomaticFlags_Res");
  
  /**
   * Flag type shown by this table, 0 until set; it filters the query and is cast to int for each
   * combo refresh.
   */
  private long automaticFlagType = 0L;

  public AutomaticFlagTable(JABSPresentationObject parent) {
    super(true, 98);
    setParentPresentationObject(parent);
    setAccessLevel(parent.getAccessLevel());
    setTitle(res.getString("titleAutomaticFlags"));
  }
  
  /**
   * A null criteria object is replaced by a new one, so callers may pass null for an unfiltered
   * load of the current flag type.
   */
  @Override
  public Collection<AutomaticFlag> getCollection(SelectionCriteria pWhereConditions) throws Exception {
    if(pWhereConditions == null){
      pWhereConditions = new SelectionCriteria();
    }
    pWhereConditions.addConditionWithDeletePrevious("flagtype", SelectionCriteria.EQUALS, automaticFlagType, 9);
    // The row with id 31 is excluded unless the server reports the TEMPASSIGNPOOLGARMENTS module.
    if(!hasTemporaryAssignPoolGarment()){
      pWhereConditions.addCondition("id", SelectionCriteria.NOT_EQUALS, Integer.valueOf(31), 9);
    }
    
    return (Collection<AutomaticFlag>) ProxyAppServer.getInstance().getScanMgr().genericGetAll(pWhereConditions, AutomaticFlag.class);
  }
  
  private boolean hasTemporaryAssignPoolGarment() {
    return ProxyAppServer.getInstance().hasModule(ABSModules.TEMPASSIGNPOOLGARMENTS);
  }

  @Override
  public void deleteRecord(long pId) throws Exception {
    
  }

  @Override
  protected DataEntryFormIC createDataEntryDialog() throws Exception {
    return new AutomaticFlagDialog(getAccessLevel(), tableModel);
  }

  @Override
  protected IABSTableModel initTableModel() {
    return new AutomaticFlagTableModel();
  }

  @Override
  protected TableColumnModel initTableColumnModel() {
    // Preferred widths for model columns 0, 1 and 2, in that order.
    TableColumnModel tcm = new DefaultTableColumnModel();
    tcm.addColumn(new TableColumn(0, 303));
    tcm.addColumn(new TableColumn(1, 75));
    tcm.addColumn(new TableColumn(2, 345));
    return tcm;
  }

  public void setAutomaticFlagType(long pautomaticFlagType) {
    automaticFlagType = pautomaticFlagType;
  }

  public long getAutomaticFlagType() {
    return automaticFlagType;
  }
  
  //----------------------------------------------------------------------------------------------
  //---------------------------AUTOMATIC FLAG DIALOG - INNER CLASS--------------------------------
  //----------------------------------------------------------------------------------------------
  private class AutomaticFlagDialog extends JDataEntryDialog {
    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("AutomaticFlags_Res");
    JAutomaticFlag af;
    
    public AutomaticFlagDialog(int pAccess, IABSTableModel pTableModel) throws Exception{
      super(pAccess, pTableModel, false);
      setTitleForm(res.getString("titleAutomaticFlag"));
    }

    @Override
    protected JABSPresentationObject createPresentationObject() {
      af =  new JAutomaticFlag();
      return af;
    }
    
    public boolean actionClose(){
      // The selected row is read before closing because populate reloads the table; the same row
      // index is selected again afterwards.
      int row = table.getSelectedRow();
      boolean ret = super.actionClose();
      if (ret)
        tablePanel.populate();
      table.setRowSelectionInterval(row,row);
      return ret;
    }
    
    /**
     * Column 1 of the selected row holds a flag code; it is turned into a FLAG_ID by the helper
     * manager, and that ID drives both the combo refresh and its selection.
     */
    void refreshComboFlagswhenScanTable(){
      if(table.getValueAt(table.getSelectedRow(), 1) != null) {
        long id = -1;
        try {
          id = ProxyAppServer.getInstance().getHelperMgr()
              .getIDByCode("FLAG", "CODE", "FLAG_ID", table.getValueAt(table.getSelectedRow(), 1));
        } catch (Exception e) {
          ExceptionHandler.handle(e);
        }
        af.cmbFlag.refreshWithNoAutomflags((int)automaticFlagType,id);
        af.cmbFlag.setSelectedItemByID(id);
        // The selection above is made by code, not by the user, so the change marker is cleared to
        // keep it from counting as an edit.
        af.setSomethingChanged(false);
      }else{
        af.cmbFlag.refreshWithNoAutomflags((int)automaticFlagType,-1);
      }
    }
    
    /**
     * Each navigation action calls the superclass first so the selected row has already moved when
     * the combo is refreshed from it.
     */
    public boolean actionFirst(){
      boolean ret = super.actionFirst();
      refreshComboFlagswhenScanTable();
      return ret;
    }
    
    public boolean actionLast(){
      boolean ret = super.actionLast();
      refreshComboFlagswhenScanTable();
      return ret;
    }
    
    public boolean actionNext(){
      boolean ret = super.actionNext();
      refreshComboFlagswhenScanTable();
      return ret;
    }
    
    public boolean actionPrevious(){
      boolean ret = super.actionPrevious();
      refreshComboFlagswhenScanTable();
      return ret;
    }
  }

  /**
   * The cast holds because dataEntryDialog comes from createDataEntryDialog, which builds an
   * AutomaticFlagDialog.
   */
  public void dialogOpened() {
    AutomaticFlag afobj = (AutomaticFlag)super.getSelectedObject();
    // With no flag on the selected object, -1 is passed as the ID.
    if(afobj.getFlag() != null)
      ((AutomaticFlagDialog)dataEntryDialog).af.cmbFlag.refreshWithNoAutomflags((int)automaticFlagType,afobj.getFlag().getID());
    else
      ((AutomaticFlagDialog)dataEntryDialog).af.cmbFlag.refreshWithNoAutomflags((int)automaticFlagType,-1);
    // The combo is refilled before the superclass opening logic runs.
    super.dialogOpened();
  }
}
