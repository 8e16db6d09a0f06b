package util.readonly;

public class CollectionSizes {
}
