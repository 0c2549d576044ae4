Placeholder mod file 6: stands in for the morph pack of item 6.
