package util.readonly;

public class ListSlices {
}
