/*
 * A text value tagged with a fixed kind; clone gives the copy its own String, reading and
 * assigning text under each object's lock.
 */
package com.fenrovex.eos;

public final class TextRecord
implements Cloneable
{
	public final int kind;
	public String text;

	public TextRecord(int kind) {
		text = null;
		this.kind = kind;
	}

	@Override
	public final Object clone()
	throws CloneNotSupportedException {
		TextRecord rec = (TextRecord)super.clone();
		String orig;
		synchronized(this) {
			orig = text;
		}
		String copy = (orig == null) ? null : new String(orig);
		synchronized(rec) {
			rec.text = copy;
		}
		return rec;
	}
}
