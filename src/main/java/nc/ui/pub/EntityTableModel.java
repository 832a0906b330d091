/*
 * Abstract Swing table model whose rows are value objects held in a Vector; subclasses supply the
 * columns. A prototype object fixes the one class of row accepted and supplies blank rows. Each
 * add, delete or update fires the matching table event, so attached tables refresh.
 */
package nc.ui.pub;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import nc.vo.pub.ValueObject;

/**
 * Table model over a Vector of value objects of one kind. m_eoPrototype is the prototype that
 * decides which class is accepted and what a blank row is.
 */
public abstract class EntityTableModel extends AbstractTableModel {
    protected Vector m_vecEntities = null;

    private ValueObject m_eoPrototype = null;

    public EntityTableModel(ValueObject eo) {
        m_eoPrototype = eo;
        m_vecEntities = new Vector();
    }

    /**
     * A null argument adds a new instance of the prototype's class, made through its no-argument
     * constructor. Any other object must be an instance of that class. A failed instantiation or a
     * wrong class returns without adding or firing. The event names the new last row.
     */
    public void addEntity(ValueObject eo) {
        if (eo == null) {
            try {
                eo = m_eoPrototype.getClass().newInstance();
            }
            catch (InstantiationException ie) {
                return;
            }
            catch (IllegalAccessException iae) {
                return;
            }
        }
        else if (!m_eoPrototype.getClass().isInstance(eo)) {
            return;
        }

        m_vecEntities.addElement(eo);
        fireTableChanged(new TableModelEvent(this, getRowCount() - 1, getRowCount() - 1, TableModelEvent.ALL_COLUMNS,
            TableModelEvent.INSERT));
    }

    /**
     * No event is fired when the table is already empty.
     */
    public void clearTable() {
        int nCount = m_vecEntities.size();
        if (nCount > 0) {
            m_vecEntities.removeAllElements();
            fireTableRowsDeleted(0, nCount - 1);
        }
    }

    /**
     * Returns the live vector, so changes made through it fire no table events.
     */
    public Vector getEntities() {
        if (m_vecEntities == null) {
            m_vecEntities = new Vector();
        }
        return m_vecEntities;
    }

    public ValueObject getEntity(int idx) {
        return (ValueObject) m_vecEntities.elementAt(idx);
    }

    public int getRowCount() {
        return m_vecEntities.size();
    }

    public void refreshTable() {
        fireTableDataChanged();
    }

    /**
     * Removes by position, so the row must be in range.
     */
    public void removeEntity(int nRow) {
        m_vecEntities.removeElementAt(nRow);
        fireTableRowsDeleted(nRow, nRow);
    }

    /**
     * Finds the row with indexOf, which matches the first element equal to the object. The object
     * must be in the list.
     */
    public void removeEntity(ValueObject eo) {
        removeEntity(m_vecEntities.indexOf(eo));
    }

    /**
     * Leaves the vector unchanged and only fires an update for the row where the object sits, so
     * changes already made to the object get repainted.
     */
    public void updateEntity(ValueObject eo) {
        int nRow = m_vecEntities.indexOf(eo);
        fireTableRowsUpdated(nRow, nRow);
    }
}
