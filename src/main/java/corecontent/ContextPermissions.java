package corecontent;

public class ContextPermissions {
}
