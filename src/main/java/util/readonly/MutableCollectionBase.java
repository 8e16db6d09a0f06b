package util.readonly;

public class MutableCollectionBase {
}
