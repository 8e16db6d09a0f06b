package util.readonly;

public class EmptyCollection {
}
