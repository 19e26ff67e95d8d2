/*
 * Maps QUALITYGRADE rows to quality grades. It fills in code and description on top of what the
 * generic delegate's row mapping sets.
 */
package obvatia.dal.garment;

import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.garment.QualityGrade;
import obvatia.dal.PersistenceDelegate;

import org.springframework.stereotype.Repository;

@Repository
public class PDQualityGrade extends PersistenceDelegate<QualityGrade> implements IPDQualityGrade {
	public PDQualityGrade() {
		super("QUALITYGRADE", QualityGrade::new);
	}

	@Override
	protected void mapRow(ResultSet rs, QualityGrade qualityGrade) throws SQLException {
		// The generic mapping runs first, and then the grade's own columns are added to the same
		// object.
		super.mapRow(rs, qualityGrade);
		qualityGrade.setCode(rs.getString("CODE"));
		qualityGrade.setDescription(rs.getString("DESCRIPTION"));
	}
}
