/*
 * Callback that the adapters invoke with the adapter position of a tapped row.
 */
package net.elvotro.cooking;

public interface OnItemClickListener {

    public void onItemClick(int position);
}
