/*
 * Holds one search's settings and progress; clone makes a shallow copy, so copies share the
 * settings, stats, loader and filter objects.
 */
package fenvero;

public class SearchState implements Cloneable{
	public boolean enabled;
	public String keyword;
	public boolean hasMore;
	public String query;

	public ModuleSettings settings;
	public DownloadStats modules;
	public ModuleLoader loader;
	public ModuleFilter filter;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
