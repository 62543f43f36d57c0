package cn.mellator.integral;

// Parameter type that tells apart the extra ViewModelComponentImpl constructor.
public abstract class ViewModelComponentImplMarker {}
