package runtime;

public class NullChecks {
}
