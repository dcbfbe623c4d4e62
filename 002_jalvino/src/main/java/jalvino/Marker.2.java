package jalvino;

public interface Marker {}
