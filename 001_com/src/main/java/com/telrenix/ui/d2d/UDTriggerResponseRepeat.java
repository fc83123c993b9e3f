/*
 * Holds the repeat setting of a trigger response in one of three modes: repeat while an expression
 * holds, repeat every time offset, or repeat a number of times, optionally random. toString and
 * appendXml test isWhile first, then isEvery, and fall back to the count mode when neither is set.
 * The while-expression values are created lazily by getWhileValues and are formatted by the shared
 * varWhileExpr.
 */
package com.telrenix.ui.d2d;

class UDTriggerResponseRepeat  {

	boolean isWhile;
	boolean isEvery;
	boolean isFor;

	UDTriggerTimeOffset offset = new UDTriggerTimeOffset();
	boolean isRandom;
	int numTimes;

	public boolean updateReference(AbstractReferenceUpdater u) {
		// References are only updated in while mode once values exist; in every other case this
		// reports false.
		return (isWhile && (whileValues != null)) ? varWhileExpr.updateReferences(whileValues, u) : false;
	}


	private UDTriggerVarOpExpr.Values whileValues;

	/**
	 * Shared by all instances and holds no per-instance data; each call is passed the values it
	 * works on.
	 */
	static final UDTriggerVarOpExpr varWhileExpr = new UDTriggerVarOpExpr();

	/**
	 * Creates the values on first use, so an editor can fill them before they are formatted or
	 * saved.
	 */
	UDTriggerVarOpExpr.Values getWhileValues() {
		if (whileValues == null) {
			whileValues = new UDTriggerVarOpExpr.Values();
		}
		return whileValues;
	}

	public UDTriggerResponseRepeat() {
	}

	@Override
	public String toString() {
		StringBuffer  buf = new StringBuffer();
		if (isWhile) {
			buf.append("Repeat While ").append(varWhileExpr.toSourceString(whileValues));
		} else if (isEvery) {
			buf.append("Repeat Every ");
			offset.formatTime(buf);
		} else {
			// For example, numTimes 3 gives "Repeat 3 times".
			buf.append("Repeat %d times".replace("%d", Integer.toString(numTimes)));
			if (isRandom) {
				buf.append(" (Random)");
			}
		}
		return buf.toString();
	}

	/**
	 * Writes one element body for the mode chosen above and returns the same buffer so calls can
	 * be chained.
	 */
	public StringBuffer appendXml(StringBuffer _buf) {
		_buf.append("<repeat>");

		if (isWhile) {
			_buf.append("<while>");
			varWhileExpr.appendXml(_buf, whileValues);
			_buf.append("</while>");
		} else if (isEvery) {
			_buf.append("<every>");
			offset.appendXml(_buf);
			_buf.append("</every>");
		} else {
			_buf.append("<for>");
			_buf.append("<times>").append(numTimes).append("</times>");
			if (isRandom) {
				_buf.append("<random />");
			}
			_buf.append("</for>");

		}
		_buf.append("</repeat>");

		return _buf;
	}

}
