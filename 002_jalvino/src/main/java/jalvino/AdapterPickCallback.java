package jalvino;

public class AdapterPickCallback implements PhotoPickerView.PickCallback{
    public final PhotoAdapter adapter;
    public AdapterPickCallback(PhotoAdapter adapter){
        this.adapter = adapter;
    }
}
