package util.readonly;

public class AbstractReadOnlyCollection {
}
