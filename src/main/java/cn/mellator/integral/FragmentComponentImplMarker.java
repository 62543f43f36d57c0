package cn.mellator.integral;

// Parameter type that tells apart the extra FragmentComponentImpl constructor.
public abstract class FragmentComponentImplMarker {}
