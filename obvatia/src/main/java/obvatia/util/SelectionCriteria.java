/*
 * Collects field conditions and turns them into a parameterized SQL list of AND terms; a function
 * from the caller maps each field name to its column.
 */
package obvatia.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

public class SelectionCriteria implements Serializable {
	public static final int EQUALS = 1;
	public static final int NOT_EQUALS = 2;
	/**
	 * getWhereClause gives IN its own handling, and treats every operator other than NOT_EQUALS
	 * and IN as equality.
	 */
	public static final int IN = 17;

	public static class Condition implements Serializable {
		private final String field;
		private final int operator;
		private final Object value;
		private final int type;

		Condition(String field, int operator, Object value, int type) {
			this.field = field;
			this.operator = operator;
			this.value = value;
			this.type = type;
		}

		public String getField() {
			return field;
		}

		public Object getValue() {
			return value;
		}
	}

	private final List<Condition> conditions = new ArrayList<>();

	public void addCondition(String field, int operator, Object value, int type) {
		conditions.add(new Condition(field, operator, value, type));
	}

	/**
	 * First drops every earlier condition on the same field, compared case-insensitively, so the
	 * field keeps only its newest condition.
	 */
	public void addConditionWithDeletePrevious(String field, int operator, Object value, int type) {
		conditions.removeIf(c -> c.field.equalsIgnoreCase(field));
		addCondition(field, operator, value, type);
	}

	public void addEqualCondition(String field, long value) {
		addCondition(field, EQUALS, value, 9);
	}

	/**
	 * Returns the live list, so changes made by callers change the criteria.
	 */
	public List<Condition> getConditions() {
		return conditions;
	}

	/**
	 * Builds " AND col op ?" for each condition whose field columnOf maps to a column; the values go
	 * into params. A field mapped to null is left to the caller.
	 */
	public String getWhereClause(Function<String, String> columnOf, List<Object> params) {
		StringBuilder sql = new StringBuilder();
		for (Condition c : conditions) {
			String column = columnOf.apply(c.field);
			if (column == null) {
				continue;
			}
			// An IN value must be a Collection, or the cast throws ClassCastException. Each
			// element becomes one placeholder: for example, [5, 7] gives " AND col IN (?,?)" and
			// adds 5 and 7 to params.
			if (c.operator == IN) {
				Collection<?> values = (Collection<?>) c.value;
				// An empty collection gives " IN (NULL)", which matches no row, instead of the
				// invalid " IN ()".
				sql.append(" AND ").append(column).append(values.isEmpty() ? " IN (NULL" : " IN (");
				String sep = "";
				for (Object v : values) {
					sql.append(sep).append('?');
					params.add(v);
					sep = ",";
				}
				sql.append(')');
			} else {
				// A null value is bound as it is, so "= ?" with null matches no row in SQL.
				sql.append(" AND ").append(column).append(c.operator == NOT_EQUALS ? " <> ?" : " = ?");
				params.add(c.value);
			}
		}
		return sql.toString();
	}
}
