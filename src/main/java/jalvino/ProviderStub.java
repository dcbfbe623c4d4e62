/*
 * LabelProvider that ignores the label it is given and always returns null.
 */
package jalvino;

public class ProviderStub implements LabelProvider {

    public ProviderStub(Label label) {
    }

    @Override
    public Label getLabel() {
        return null;
    }

}
