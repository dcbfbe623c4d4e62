/*
 * Select listener for the mod file adapter that keeps its chooser view and adds no behaviour of
 * its own.
 */
package jalvino;

public class ModSelectListener implements ModFileAdapter.OnSelectListener {

  
  public final ModChooseView outer;
  public ModSelectListener(ModChooseView outer) {
    this.outer = outer;
  }

}
