/*
 * Wraps a single IptcDisplayEditingView reference, fixed at construction.
 */
package app.dialog;

public final class IptcItemHolder {
	public final IptcDisplayEditingView source;
	public IptcItemHolder(IptcDisplayEditingView source) {
		this.source = source;
	}
}
