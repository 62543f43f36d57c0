package cn.mellator.integral;

// Parameter type that tells apart the extra AppComponent.Builder constructor.
public abstract class BuilderMarker {}
