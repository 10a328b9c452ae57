/*
 * Keeps a row when a word appears literally as a substring in any testable column. Pattern.quote
 * makes regex symbols match as plain characters, the match flag is passed on, and -1 is given as
 * the base filter's column.
 */
package net.elletix.gui.table;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingx.decorator.PatternFilter;

public class ColumnPatternFilter extends PatternFilter {

	public ColumnPatternFilter(String word, int matchFlag) {
		super(Pattern.quote(word), matchFlag, -1);
	}
	
	@Override
	public boolean test(int row) {
		if (pattern == null)
			return false;
		for (int i = 0; i < adapter.getColumnCount(); i++) {
			if (adapter.isTestable(i)) {
				String text = getInputString(row, i);
				// Null or empty cells are skipped, and find() matches anywhere in the text rather
				// than the whole cell.
				if (!StringUtils.isEmpty(text) && pattern.matcher(text).find()) {
					return true;
				}
			}
		}
		return false;
	}

}
