package marker;

public interface CollectionMarker {
}
